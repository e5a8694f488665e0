package jalraBex;

import java.io.File;
import java.io.FileInputStream;

/** Writes the page to a local copy named as exportFile and uploads it: true replaces the remote file, false adds it. */
class DropboxTransferThread extends Thread {
	final DropboxMenuListener parent;
	private final boolean upload;

	DropboxTransferThread(DropboxMenuListener parent, boolean upload) {
		this.parent = parent;
		this.upload = upload;
	}

	@Override
	public void run() {
		PaintPanel p = parent.parent.parent;
		File local = new File(p.activity.getFilesDir(), p.exportFile.getName());
		try {
			p.writeFile(local);
			if (upload) p.dropbox.replaceFile(new FileInputStream(local), local);
			else p.dropbox.putFile(new FileInputStream(local), local);
			p.handler.post(new MessageToast(p, "Saved " + local.getName() + " to Dropbox"));
		} catch (Throwable t) {
			t.printStackTrace();
			p.handler.post(new MessageToast(p, "An error occured while saving this file to Dropbox, please try again"));
		}
		// The local copy goes whether the transfer worked or not.
		local.delete();
		try {
			p.progressDialog.dismiss();
		} catch (Throwable t) {
		}
		p.progressDialog = null;
		p.saving = false;
	}
}
