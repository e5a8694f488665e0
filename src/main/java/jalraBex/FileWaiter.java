package jalraBex;

import sibling.android.Office.MainOffice;

/** Serves the Save As chooser (mode 11) on PaintPanel.lock: a picked file's name goes to the name field; ends with the chooser. */
class FileWaiter extends Thread {
	final PaintPanel owner;

	FileWaiter(PaintPanel owner) {
		this.owner = owner;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			synchronized (PaintPanel.lock) {
				try {
					PaintPanel.lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			if (owner.fileDialog == null) return;
			MainOffice.fileBrowser.refreshNeeded = false;
			if (MainOffice.fileBrowser.selectedFile != null) owner.handler.post(new FileNameRunnable(owner, MainOffice.fileBrowser.selectedFile.getName()));
		}
	}
}
