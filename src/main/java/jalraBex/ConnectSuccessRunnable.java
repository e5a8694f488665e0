package jalraBex;

import sibling.android.ui.FileChooserDialog;

/** Shows the Dropbox folder browser over the listing, titled with the folder plus "/". */
class ConnectSuccessRunnable implements Runnable {
	final DropboxConnectThread owner;

	ConnectSuccessRunnable(DropboxConnectThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PaintPanel p = owner.parent.parent.parent;
		p.browserDialog = new FileChooserDialog(p.activity, p.dropboxEntries, p.dropbox.currentPath + "/", new DropboxFolderPickListener(new DropboxOpenFolderListener(owner.parent)));
		p.browserDialog.show();
		// The listing is cleared once the dialog holds it.
		p.dropboxEntries = null;
	}
}
