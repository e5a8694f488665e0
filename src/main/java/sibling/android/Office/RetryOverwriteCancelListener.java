/*
 * Handles the negative button of the overwrite confirmation after a retried login; only that
 * dialog closes, leaving the file chooser open for another name.
 */
package sibling.android.Office;

import android.view.View;

class RetryOverwriteCancelListener implements View.OnClickListener {
    final RetryFileNameListener owner;

    RetryOverwriteCancelListener(RetryFileNameListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.owner.owner.owner.holder.editor.overwriteDialog.dismiss();
        this.owner.owner.owner.owner.holder.editor.overwriteDialog = null;
    }
}
