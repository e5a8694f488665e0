/*
 * Builds a footnote's text layout when its text arrives and, for a note not yet numbered, inserts
 * its number at the editor cursor as a span. The new note takes the slot in the shared
 * PartReader.footnotes table given by footnote.precedes against the cursor, and every later note
 * is pushed up one number, with both its table key and the digits in the document rewritten.
 * findNextNote walks a Point through EditorActivity.editor.lines so each rewrite happens in the
 * item holding that note, and renumberNote handles the last note, which takes a new key. All state
 * is shared statics: the editor, its cursor and the footnote table.
 */
package sibling.android.Office;

import android.graphics.Point;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;

import java.util.Hashtable;

import app.document.PartReader;

/**
 * Inserts a numbered footnote marker at the cursor once the target's layout is built. Notes live
 * in PartReader.footnotes under byte keys counted from 1, in document order.
 */
class FootnoteInserter extends EditorBase {
    /**
     * The span object placed over the inserted digits. Its noteNumber is the note's number, and it
     * is the object stored in PartReader.footnotes.
     */
    final footnote marker;
    /**
     * The footnote whose text layout is being built; onLayoutReady reads or sets its busy flag,
     * paint, layout and noteNumber.
     */
    private final footnote target;

    FootnoteInserter(footnote marker, footnote target) {
        this.marker = marker;
        this.target = target;
    }

    /**
     * Gives note the next number and rewrites its digits in the item at position, then finds the
     * item holding next and moves position there, so the following call rewrites the right item.
     * The search runs from position.x to the end of the same line, then through each later line;
     * inside a cell it starts at the cell's current row from startCol, then covers later rows. If
     * next is not found, position stays put; next is returned either way so the caller can carry
     * it forward.
     */
    private footnote findNextNote(footnote note, footnote next, Point position) {
        // Precondition: position must point at the item holding note, since only that item is
        // searched for its span.
        note.noteNumber = ((byte) (note.noteNumber + 1));
        // In a cell every row and column is checked, and each text carrying the span gets the new
        // number.
        if (((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x) instanceof Cell)
            // the note may sit in any cell of the table, not only in its current one
            for (int i = 0; i < ((Cell) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).rowCount; i++) {
                for (int j = 0; j < ((Cell) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).colCount; j++)
                    if (((SpannableStringBuilder) ((Cell) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).getTextAt(i, j)).getSpanStart(note) != -1)
                        ((SpannableStringBuilder) ((Cell) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).getTextAt(i, j)).replace(((SpannableStringBuilder) ((Cell) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getTextAt(i, j)).getSpanStart(note), ((SpannableStringBuilder) ((Cell) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getTextAt(i, j)).getSpanEnd(note), "" + (int) note.noteNumber);
            }
        else
            ((SpannableStringBuilder) ((DynamicLayout) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).getText()).replace(((SpannableStringBuilder) ((DynamicLayout) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getText()).getSpanStart(note), ((SpannableStringBuilder) ((DynamicLayout) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getText()).getSpanEnd(note), "" + (int) note.noteNumber);
        Line line = (Line) EditorActivity.editor.lines.get((short) position.y);
        for (int i = position.x; i < line.items.size(); i++)
            if ((line.items.get(i)) instanceof Cell) {
                for (int j = ((Cell) line.items.get(i)).startCol; j < ((Cell) line.items.get(i)).colCount; j++)
                    if (((SpannableStringBuilder) ((Cell) line.items.get(i)).getTextAt(((Cell) line.items.get(i)).row, j)).getSpanStart(next) != -1) {
                        position.x = i;
                        return next;
                    }
                for (int j = ((Cell) line.items.get(i)).row + 1; j < ((Cell) line.items.get(i)).rowCount; j++)
                    for (int k = 0; k < ((Cell) line.items.get(i)).colCount; k++)
                        if (((SpannableStringBuilder) ((Cell) line.items.get(i)).getTextAt(j, k)).getSpanStart(next) != -1) {
                            position.x = i;
                            return next;
                        }
            } else if (((SpannableStringBuilder) ((DynamicLayout) line.items.get(i)).getText()).getSpanStart(next) != -1) {
                position.x = i;
                return next;
            }
        for (short y = (short) (position.y + 1); y < EditorActivity.editor.lines.size() + 1; y = (short) (y + 1)) {
            Line nextLine = (Line) EditorActivity.editor.lines.get(y);
            for (int m = 0; m < nextLine.items.size(); m++)
                if ((nextLine.items.get(m)) instanceof Cell) {
                    for (int k = 0; k < ((Cell) nextLine.items.get(m)).rowCount; k++)
                        for (int n = 0; n < ((Cell) nextLine.items.get(m)).colCount; n++)
                            if (((SpannableStringBuilder) ((Cell) nextLine.items.get(m)).getTextAt(k, n)).getSpanStart(next) != -1) {
                                position.x = m;
                                position.y = y;
                                return next;
                            }
                } else if (((SpannableStringBuilder) ((DynamicLayout) nextLine.items.get(m)).getText()).getSpanStart(next) != -1) {
                    position.x = m;
                    position.y = y;
                    return next;
                }
        }
        return next;
    }

    /**
     * Numbers the new note by document order and shifts later ones. Keys and numbers are bytes, so
     * the scheme holds up to 127 notes.
     */
    private void insertNote(footnote note) {
        EditorActivity.editor.cursor.pending = false;
        if (PartReader.footnotes.size() != 0) {
            // Point x is the item index within the line and y is the line index, the form
            // findNextNote and renumberNote expect.
            Point position = new Point(EditorActivity.editor.cursor.cellIndex, EditorActivity.editor.cursor.lineIndex);
            byte index = 1;
            footnote existing = null;
            // Finds the first existing note that the new marker precedes; index ends at size + 1
            // when the marker follows all of them.
            while (index < PartReader.footnotes.size() + 1) {
                existing = (footnote) PartReader.footnotes.get(index);
                if (footnote.precedes(this.marker, existing, position, EditorActivity.editor.cursor.charOffset))
                    break;
                index++;
            }
            // Appending: with 9 notes the new one takes key and number 10, "10" is inserted at the
            // cursor, and the cursor moves 2 characters.
            if (index == PartReader.footnotes.size() + 1) {
                Hashtable notes = PartReader.footnotes;
                this.marker.noteNumber = index;
                notes.put(index, note);
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of the number
                // stays outside the marker span.
                if ((EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)) instanceof Cell) {
                    ((SpannableStringBuilder) ((Cell) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).insert(EditorActivity.editor.cursor.charOffset, "" + this.marker.noteNumber);
                    ((SpannableStringBuilder) ((Cell) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).setSpan(this.marker, EditorActivity.editor.cursor.charOffset, EditorActivity.editor.cursor.charOffset + ("" + this.marker.noteNumber).length(), 33);
                } else {
                    ((SpannableStringBuilder) ((DynamicLayout) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).insert(EditorActivity.editor.cursor.charOffset, "" + this.marker.noteNumber);
                    ((SpannableStringBuilder) ((DynamicLayout) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).setSpan(this.marker, EditorActivity.editor.cursor.charOffset, EditorActivity.editor.cursor.charOffset + ("" + this.marker.noteNumber).length(), 33);
                }
                EditorActivity.editor.cursor.charOffset += ("" + this.marker.noteNumber).length();
                EditorActivity.editor.cursor.refresh();
            } else {
                // The new note takes the number of the note it precedes, and put returns the note
                // formerly under that key, which starts the shift.
                footnote displaced = (footnote) PartReader.footnotes.put(this.marker.noteNumber = existing.noteNumber, note);
                if ((EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)) instanceof Cell) {
                    ((SpannableStringBuilder) ((Cell) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).insert(EditorActivity.editor.cursor.charOffset, "" + this.marker.noteNumber);
                    ((SpannableStringBuilder) ((Cell) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).setSpan(this.marker, EditorActivity.editor.cursor.charOffset, EditorActivity.editor.cursor.charOffset + ("" + this.marker.noteNumber).length(), 33);
                } else {
                    ((SpannableStringBuilder) ((DynamicLayout) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).insert(EditorActivity.editor.cursor.charOffset, "" + this.marker.noteNumber);
                    ((SpannableStringBuilder) ((DynamicLayout) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).setSpan(this.marker, EditorActivity.editor.cursor.charOffset, EditorActivity.editor.cursor.charOffset + ("" + this.marker.noteNumber).length(), 33);
                }
                EditorActivity.editor.cursor.charOffset += ("" + this.marker.noteNumber).length();
                // Shift every later note up by one number
                for (byte following = (byte) (index + 1); following < PartReader.footnotes.size() + 1; following = (byte) (following + 1))
                    displaced = findNextNote(displaced, (footnote) PartReader.footnotes.put(Byte.valueOf(following), displaced), position);
                // Worked case, notes 1 to 3 with the new one before note 2: key 2 gets the new
                // note; the loop puts old 2 at key 3, rewrites its text to 3 and locates old 3;
                // renumberNote then makes old 3 number 4 under new key 4. The loop bound stays
                // fixed because put only replaces existing keys, and only this final put adds a
                // key.
                renumberNote(displaced, position);
                EditorActivity.editor.cursor.refresh();
            }
        } else {
            // First note: number 1 under key 1, so the inserted text is always one character,
            // matching the fixed cursor step of 1 below.
            Hashtable notes = PartReader.footnotes;
            this.marker.noteNumber = 1;
            notes.put((byte) 1, note);
            if ((EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)) instanceof Cell) {
                ((SpannableStringBuilder) ((Cell) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).insert(EditorActivity.editor.cursor.charOffset, "" + this.marker.noteNumber);
                ((SpannableStringBuilder) ((Cell) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).setSpan(this.marker, EditorActivity.editor.cursor.charOffset, EditorActivity.editor.cursor.charOffset + ("" + this.marker.noteNumber).length(), 33);
            } else {
                ((SpannableStringBuilder) ((DynamicLayout) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).insert(EditorActivity.editor.cursor.charOffset, "" + this.marker.noteNumber);
                ((SpannableStringBuilder) ((DynamicLayout) EditorActivity.editor.cursor.items.get(EditorActivity.editor.cursor.cellIndex)).getText()).setSpan(this.marker, EditorActivity.editor.cursor.charOffset, EditorActivity.editor.cursor.charOffset + ("" + this.marker.noteNumber).length(), 33);
            }
            EditorActivity.editor.cursor.charOffset += 1;
            EditorActivity.editor.cursor.refresh();
        }
    }

    /**
     * Last step of a shift: the note takes the next number, is stored under that new key, and its
     * text is rewritten in the item at position; in a cell it stops at the first text carrying the
     * span.
     */
    private void renumberNote(footnote note, Point position) {
        note.noteNumber = ((byte) (note.noteNumber + 1));
        PartReader.footnotes.put(Byte.valueOf(note.noteNumber), note);
        if (((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x) instanceof Cell)
            for (int i = 0; i < ((Cell) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).rowCount; i++) {
                for (int j = 0; j < ((Cell) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).colCount; j++)
                    if (((SpannableStringBuilder) ((Cell) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getTextAt(i, j)).getSpanStart(note) != -1) {
                        ((SpannableStringBuilder) ((Cell) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).getTextAt(i, j)).replace(((SpannableStringBuilder) ((Cell) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getTextAt(i, j)).getSpanStart(note), ((SpannableStringBuilder) ((Cell) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getTextAt(i, j)).getSpanEnd(note), "" + (int) note.noteNumber);
                        return;
                    }
            }
        else
            ((SpannableStringBuilder) ((DynamicLayout) ((Line) EditorActivity.editor.lines.get((short) position.y)).items.get(position.x)).getText()).replace(((SpannableStringBuilder) ((DynamicLayout) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getText()).getSpanStart(note), ((SpannableStringBuilder) ((DynamicLayout) ((Line) EditorActivity.editor.lines.get(Short.valueOf((short) position.y))).items.get(position.x)).getText()).getSpanEnd(note), "" + (int) note.noteNumber);
    }

    /**
     * Called with the built text for target, or with null. busy is cleared either way; with text,
     * the layout is rebuilt and a note still numbered -1 is inserted.
     */
    @Override
    public void onLayoutReady(SpannableStringBuilder text) {
        this.target.busy = false;
        if (text != null) {
            // Wrap width is the measured width of a fixed sample string in target's paint, minus
            // 20 px, so the width follows the font. FootnotePopup sizes its window as a note
            // layout's width plus 20.
            this.target.layout = new DynamicLayout(text, this.target.paint, (int) this.target.paint.measureText("12345678900000000000ASDFZXC") - 20, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            // -1 marks a note not yet placed in the text; a note that already has a number only
            // gets its layout rebuilt.
            if (this.target.noteNumber == -1)
                insertNote(this.marker);
        }
    }
}
