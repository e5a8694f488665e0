/*
 * Reacts to status strings from the Dropbox session. A null status closes the progress dialog. A
 * status ending in % is a notification: it retitles the open chooser, shows loading progress or
 * reports an error. Any other status is a file name, which fills the save chooser in save mode.
 * Otherwise it closes the browse chooser and opens the downloaded file from app storage.
 */
package app.sheet;

import java.io.File;

import app.crypto.FileEncryption;
import sibling.android.Office.MainOffice;
import sibling.android.dropbox.DropboxSession;
import sibling.android.ui.NameInputListener;

class StatusListener extends NameInputListener {
	final DropboxMenuListener outer;

	StatusListener (DropboxMenuListener dropboxmenulistener) {
		outer = dropboxmenulistener;
	}
	@Override
	public void onInput(String newStatus) {

		// A non-null status must not be empty, because the next test reads its last character.
		if (newStatus == null) {

			if (outer.owner.activity.progressDialog != null) {
				try {
					outer.owner.activity.progressDialog.dismiss();
				} catch (Throwable t2) {
				}
			}
			outer.owner.activity.progressDialog = null;
		}

		/**
		 * A status ending with '%' is a notification, any other status is the
		 * name of a file
		 */
		else if (newStatus.charAt(newStatus.length() - 1) == '%') {

			/**
			 * The folder has changed, show its path as the dialog title
			 */
			if (newStatus.indexOf("Folder") > -1) {
				// The save chooser gets the title only while it is showing; otherwise the browse
				// chooser gets it, if there is one.
				if (outer.owner.activity.saveDialog != null && outer.owner.activity.saveDialog.isShowing()) {
					outer.owner.activity.saveDialog.setTitle(outer.owner.activity.dropbox.currentPath + "/");
				} else if (outer.owner.activity.browseDialog != null) {
					outer.owner.activity.browseDialog.setTitle(outer.owner.activity.dropbox.currentPath + "/");
				}
			}

			/**
			 * The app is loading file
			 */
			else if (newStatus.indexOf("LoaDinG") > -1) {
				// The name comes from the static currentFileName on DropboxSession, not from the
				// status text.
				outer.owner.activity.showProgress("Loading " + DropboxSession.currentFileName);
			}

			/**
			 * The loading have failed show an error message
			 */
			else if (newStatus.indexOf("ErroR") > -1) {

				if (outer.owner.activity.progressDialog != null) {
					try {
						outer.owner.activity.progressDialog.dismiss();
					} catch (Throwable t2) {
					}
					outer.owner.activity.progressDialog = null;
				}

				// The toast goes through the handler rather than being shown directly.
				outer.owner.activity.handler.post(new DropboxErrorToast(this));
			}

		} else {
			// In save mode the name is only put into the chooser's name field, and nothing is
			// opened.
			if (outer.owner.activity.dropbox.saveMode) {
				if (outer.owner.activity.saveDialog != null) {
					outer.owner.activity.saveDialog.setFileName(DropboxSession.currentFileName);
				}
			} else {
				// The file was transferred successfully
				if (outer.owner.activity.browseDialog != null) {
					try {
						outer.owner.activity.browseDialog.dismiss();
					} catch (Throwable t2) {
					}
					outer.owner.activity.browseDialog = null;
				}
				/**
				 * The following code is to open the file
				 */
				try {
					// The downloaded file is looked up in getFilesDir() under the status as its
					// name, and is flagged for deletion after loading.
					MainOffice.instance.deleteAfterLoad = true;
					MainOffice.fileBrowser.selectedFile = new File(outer.owner.activity.context.getFilesDir(), newStatus);
					// An encrypted file goes to postUpdate instead of openFile, and the method
					// returns before the cleanup at the end.
					if (FileEncryption.isEncrypted(MainOffice.fileBrowser.selectedFile)) {
						outer.owner.activity.postUpdate();

						outer.owner.activity.progressDialog.dismiss();
						outer.owner.activity.progressDialog = null;
						return;
					} else {
						MainOffice.fileBrowser.selectedFile = new File(outer.owner.activity.context
								.getFilesDir(), newStatus);
						outer.owner.activity.openFile();
					}
				} catch (final Throwable t3) {
					t3.printStackTrace();
					outer.owner.activity.handler.post(new OpenFileErrorToast(this));

					// try to delete the downloaded file
					try {
						// tempFile may be null here; a failed delete is ignored.
						outer.owner.activity.tempFile.delete();
					} catch (Throwable t4) {

					}
					outer.owner.activity.tempFile = null;
					MainOffice.fileBrowser.selectedFile = null;
				}
				// Runs after both a successful and a failed open while progress is still shown: it
				// closes the dialog, deletes tempFile and clears it.
				if (outer.owner.activity.progressDialog != null) {
					try {
						outer.owner.activity.progressDialog.dismiss();
					} catch (Throwable t2) {
					}
					try {
						outer.owner.activity.tempFile.delete();
						outer.owner.activity.tempFile = null;
					} catch (Throwable t3) {
					}
					outer.owner.activity.progressDialog = null;
				}
			}
		}
	};
}
