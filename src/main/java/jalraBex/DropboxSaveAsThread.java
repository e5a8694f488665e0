package jalraBex;

import sibling.android.dropbox.DropboxSession;

/** Dropbox Save As (menu 1): lists the current folder in save mode, then shows the save chooser. */
class DropboxSaveAsThread extends Thread {
	final DropboxMenuListener parent;

	DropboxSaveAsThread(DropboxMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		PaintPanel p = parent.parent.parent;
		boolean listed = false;
		try {
			if (p.dropboxListener == null) parent.initStatusListener();
			if (p.dropbox == null) p.dropbox = new DropboxSession(p.activity, p.dropboxListener);
			p.dropboxEntries = p.dropbox.listFolder((byte) 28, true);
			listed = true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		try {
			p.progressDialog.dismiss();
		} catch (Throwable t) {
		}
		p.progressDialog = null;
		p.handler.post(new SaveDialogRunnable(parent, listed));
	}
}
