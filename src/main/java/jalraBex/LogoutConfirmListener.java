package jalraBex;

import android.view.View;

import sibling.android.dropbox.DropboxSession;

/** Log out of Dropbox: the session forgets the sign-in and its current file; the next use builds a new one. */
class LogoutConfirmListener implements View.OnClickListener {
	final DropboxMenuListener parent;

	LogoutConfirmListener(DropboxMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		PaintPanel p = parent.parent.parent;
		p.confirmDialog.dismiss();
		p.confirmDialog = null;
		try {
			if (p.dropbox == null) p.dropbox = new DropboxSession(p.activity, null);
			p.dropbox.logout();
			p.dropbox.clearCache();
		} catch (Throwable t) {
		}
		p.dropbox = null;
		System.gc();
	}
}
