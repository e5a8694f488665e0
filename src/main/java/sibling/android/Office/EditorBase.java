package sibling.android.Office;

import android.content.Context;
import android.text.SpannableStringBuilder;

import sibling.android.ui.InputDialog;

/** The entry of a note's text: open() asks for it; onLayoutReady gets it, or null when the entry was closed. */
abstract class EditorBase {
    EditorBase() {
    }

    public abstract void onLayoutReady(SpannableStringBuilder text);

    void open(Context context, String initial) {
        new InputDialog(context, initial, "Note text", new NoteTextListener(this)).show();
    }
}
