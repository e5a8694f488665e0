package app.sheet;

import sibling.android.ui.NameInputListener;

/**
 * Callback given to DropboxSession on first login.
 */
class DropboxAuthCallback extends NameInputListener {
	 final DropboxTouchListener owner;

	
	DropboxAuthCallback(DropboxTouchListener owner) {
		this.owner=owner;
	}
	
	/**
	 * Sign-in is done (null) or failed: the login session is dropped either way, so the Dropbox
	 * jobs open their own with the status listener.
	 */
	public void onInput(String s) {
		owner.owner.dropbox = null;
	}

}
