/*
 * Sends a click on the bold CheckableButton to the editor's checked or unchecked bold handler
 * according to the button's checked flag; any other view type fails the cast.
 */
package valdeDex;

import android.view.View;

import sibling.android.ui.CheckableButton;

class BoldToggleClickListener implements View.OnClickListener {
    final EditorToolbar editor;

    BoldToggleClickListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (!((CheckableButton) v).checked)
            {
            editor.handleBoldUnchecked();
            }
        else
            {
            editor.handleBoldChecked();
            }
    }
}
