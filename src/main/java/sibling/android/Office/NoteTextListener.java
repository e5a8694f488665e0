package sibling.android.Office;

import android.text.SpannableStringBuilder;

import sibling.android.ui.NameInputListener;

/** Hands the note text typed in the dialog to its entry editor. */
class NoteTextListener extends NameInputListener {
    final EditorBase owner;

    NoteTextListener(EditorBase owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.onLayoutReady(s == null ? null : new SpannableStringBuilder(s));
        EditorActivity.instance.refresh();
    }
}
