/*
 * Sends a click on the underline CheckableButton to the editor's checked or unchecked underline
 * handler according to the button's checked flag; any other view type fails the cast.
 */
package valdeDex;

import android.view.View;

import sibling.android.ui.CheckableButton;

class UnderlineToggleClickListener implements View.OnClickListener {
    final EditorToolbar editor;

    UnderlineToggleClickListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (!((CheckableButton) v).checked)
            {
            editor.handleUnderlineUnchecked();
            }
        else
            {
            editor.handleUnderlineChecked();
            }
    }
}
