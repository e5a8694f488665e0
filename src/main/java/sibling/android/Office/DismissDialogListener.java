/*
 * Click handler that only closes the overwrite dialog and drops its reference, leaving the
 * session, chooser and busy flag as they are.
 */
package sibling.android.Office;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final SaveController owner;

    DismissDialogListener(SaveController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.holder.editor.overwriteDialog.dismiss();
        this.owner.holder.editor.overwriteDialog = null;
    }
}
