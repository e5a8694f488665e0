/*
 * Closes the Dropbox logout confirmation and drops the panel's reference, leaving the session as
 * it was.
 */
package jalraBex;

import android.view.View;

/** Keeps the Dropbox sign-in. */
class LogoutCancelListener implements View.OnClickListener {
	final DropboxMenuListener parent;

	LogoutCancelListener(DropboxMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.parent.parent.confirmDialog.dismiss();
		parent.parent.parent.confirmDialog = null;
	}
}
