package app.sheet;

import sibling.android.common.ResultCallback;

/**
 * Callback given to DropboxSession on first login.
 */
class DropboxAuthCallback extends ResultCallback {
	 final DropboxTouchListener owner;

	
	DropboxAuthCallback(DropboxTouchListener owner) {
		this.owner=owner;
	}
	
	/**
	 * The result string is ignored.
	 */
	public void onResult(String s) {
	}

}
