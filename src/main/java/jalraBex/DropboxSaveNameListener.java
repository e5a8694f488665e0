/*
 * Handles the Dropbox save chooser's answer. A null answer drops the dialog reference, and
 * "%newDir$" makes a remote folder. A blank name only warns, and any other name gets a page type
 * and is uploaded.
 */
package jalraBex;

import android.widget.Toast;

import java.io.File;

import sibling.android.ui.NameInputListener;

/** The Dropbox save chooser's answer: null closes it, "%newDir$ name" makes a remote folder, a name uploads the page there. */
class DropboxSaveNameListener extends NameInputListener {
	final DropboxMenuListener parent;

	DropboxSaveNameListener(DropboxMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void onInput(String s) {
		PaintPanel p = parent.parent.parent;
		if (s == null) {
			p.dropboxDialog = null;
		} else if (s.startsWith("%newDir$")) {
			try {
				// For "%newDir$ Pics" the folder made is "Pics"; with no space, indexOf gives -1
				// and substring(0) keeps the whole text.
				p.dropbox.createFolder(s.substring(s.indexOf(' ') + 1).trim());
			} catch (Throwable t) {
				Toast.makeText(p.activity, "An Error occured while trying to create the requsested Directory", Toast.LENGTH_LONG).show();
			}
		} else if (s.trim().length() == 0) {
			Toast.makeText(p.activity, "Please enter a name for this file first", Toast.LENGTH_LONG).show();
		} else {
			String name = PaintPanel.withType(s.trim());
			p.dropboxDialog.dismiss();
			p.dropboxDialog = null;
			p.showProgress(" Saving ...");
			p.exportFile = new File(name);
			// exists(name) chooses the transfer: true replaces the remote file, false adds it.
			new DropboxTransferThread(parent, p.dropbox.exists(name)).start();
		}
	}
}
