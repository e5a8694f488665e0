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
	 * The result string is ignored.
	 */
	public void onInput(String s) {
	}

}
