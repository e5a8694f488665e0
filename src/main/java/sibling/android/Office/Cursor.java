package sibling.android.Office;

import java.util.ArrayList;
import java.util.List;

/** The insertion point: line, item in the line (cellIndex) and character offset in the item's text. */
public class Cursor {
    final PageEditor editor;
    /** A style toggled with no text typed yet; the next typed text takes it. */
    public boolean pending;
    public int cellIndex;
    public short lineIndex = 1;
    public int charOffset;
    public List items = new ArrayList();

    Cursor(PageEditor editor) {
        this.editor = editor;
    }

    /** Takes up the cursor's line again after its text changed: lays out the pages anew and redraws. */
    public void refresh() {
        editor.afterEdit();
    }
}
