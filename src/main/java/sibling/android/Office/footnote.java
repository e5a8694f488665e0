package sibling.android.Office;

import android.graphics.Color;
import android.graphics.Point;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;

import app.document.DocxReader;
import app.document.PartReader;
import xml.XmlNode;

/** A footnote: the span on its number in the text, holding the note's own text laid out for the preview. */
public class footnote {
    public byte id;
    /** -1 until the note has a number. */
    public byte noteNumber = -1;
    public boolean busy;
    public DynamicLayout layout;
    public TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    /** A note of a .docx; it takes the number DocxReader registers it under next. */
    public footnote(XmlNode note, DocxReader reader, XmlNode rels) {
        this(reader.noteText(note, rels));
    }

    /** A read note with this text, numbered next; null text gives a new note, not numbered yet. */
    public footnote(CharSequence text) {
        paint.setColor(Color.WHITE);
        paint.setTextSize(LayoutConstants.DEFAULT_TEXT_SIZE);
        if (text != null) {
            id = noteNumber = (byte) (PartReader.footnotes.size() + 1);
            layout = new DynamicLayout(text, paint, (int) paint.measureText("12345678900000000000ASDFZXC") - 20, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
    }

    /** Where existing's span starts in item (a DynamicLayout or a Cell): cells count row by row, each 65536 wide; -1 if absent. */
    static long find(Object item, footnote existing) {
        if (item instanceof Cell) {
            Cell c = (Cell) item;
            for (int r = 0; r < c.rowCount; r++)
                for (int k = 0; k < c.colCount; k++) {
                    int at = ((Spanned) c.getTextAt(r, k)).getSpanStart(existing);
                    if (at != -1) return ((long) r * c.colCount + k << 16) + at;
                }
            return -1;
        }
        return ((Spanned) ((DynamicLayout) item).getText()).getSpanStart(existing);
    }

    /**
     * True when a marker put at the cursor (pos = item x of line y, charOffset) comes before existing;
     * then pos moves to existing's item and line.
     */
    public static boolean precedes(footnote marker, footnote existing, Point pos, int charOffset) {
        for (short y = 1; y < EditorActivity.editor.lines.size() + 1; y++) {
            Line line = (Line) EditorActivity.editor.lines.get(y);
            for (int x = 0; x < line.items.size(); x++) {
                long at = find(line.items.get(x), existing);
                if (at == -1) continue;
                long here = charOffset;
                if (line.items.get(x) instanceof Cell) {
                    Cell c = (Cell) line.items.get(x);
                    here += (long) c.row * c.colCount + c.startCol << 16;
                }
                if (pos.y < y || pos.y == y && (pos.x < x || pos.x == x && here <= at)) {
                    pos.set(x, y);
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
