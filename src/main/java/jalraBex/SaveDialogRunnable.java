/*
 * Shows the Dropbox save chooser built from the entries the menu listener listed, or shows a
 * connection error toast when listing failed. The panel is reached through two parent links, and
 * its entry list is cleared once the chooser is built.
 */
package jalraBex;

import sibling.android.ui.FileChooserDialog;

/** Shows the Dropbox save chooser over the listing, or the connect error. */
class SaveDialogRunnable implements Runnable {
	final DropboxMenuListener parent;
	private final boolean listed;

	SaveDialogRunnable(DropboxMenuListener parent, boolean listed) {
		this.parent = parent;
		this.listed = listed;
	}

	@Override
	public void run() {
		PaintPanel p = parent.parent.parent;
		if (!listed) {
			new MessageToast(p, "An Error occured while trying to connect to the DropBox server, please try again").run();
			return;
		}
		p.dropboxDialog = new FileChooserDialog(p.activity, p.dropboxEntries, p.dropbox.currentPath, (byte) 6, (byte) 3, false, new DropboxSaveNameListener(parent));
		p.dropboxDialog.show();
		if (p.currentFile != null) p.dropboxDialog.setFileName(p.currentFile.getName());
		// The entries are needed only to build the chooser.
		p.dropboxEntries = null;
	}
}
