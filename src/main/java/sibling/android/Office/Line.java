package sibling.android.Office;

import android.text.DynamicLayout;
import android.text.Layout;

import java.util.ArrayList;

/** One block of the body: its items (a DynamicLayout per paragraph, a Cell per table) stacked downwards. */
public class Line {
    public ArrayList items = new ArrayList();
    /** The page ends after this line. */
    public boolean pageBreak;
    /** Space after the paragraph, pixels. */
    int spaceAfter;
    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    /** The height of the item at index, pixels. */
    static int itemHeight(Object item) {
        return item instanceof Cell ? PageEditor.tableHeight((Cell) item) : ((DynamicLayout) item).getHeight();
    }

    int height() {
        int h = spaceAfter;
        for (Object item : items) {
            h += itemHeight(item);
        }
        return h;
    }

    /** The largest place at or above limit (and above from) where a page may end: a text line's or a table row's bottom. */
    int breakBefore(int from, int limit) {
        int best = -1, top = 0;
        for (Object item : items) {
            if (item instanceof Cell) {
                int y = top;
                for (int r = 0; r < ((Cell) item).rowCount; r++) {
                    y += PageEditor.rowHeight((Cell) item, r);
                    if (y > from && y <= limit) best = y;
                }
            } else {
                DynamicLayout layout = (DynamicLayout) item;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    int y = top + layout.getLineBottom(i);
                    if (y > from && y <= limit) best = y;
                }
            }
            top += itemHeight(item);
        }
        return best;
    }
}
