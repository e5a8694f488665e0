package sibling.android.Office;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

/** What an edit changed: the text of one paragraph or table cell, or (lines != null) the whole body; and the cursor. */
class UndoStep {
    short lineIndex;
    int cellIndex, charOffset, row, col;
    SpannableStringBuilder text;
    /** Per line: its flags and its items, paragraphs as text copies and tables as they are. */
    ArrayList<Object[]> lines;
}
