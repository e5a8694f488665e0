/*
 * Opens the Save As file chooser when the button is released, and shows the pressed image while it
 * is held. The chooser opens on the current file's folder. It opens on the browser's root instead
 * when there is no current file or that file sits in the app's private files folder. The browser
 * is set to mode 11 and loaded with the paint file types before the chooser shows, and a
 * FileWaiter thread starts with it.
 */
package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import sibling.android.Office.FileBrowser;
import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.FileChooserDialog;

/** Save As: the save chooser over the file list in mode 11, listing paint files, with its waiter. */
class SaveAsTouchListener implements View.OnTouchListener {
	final PaintPanel owner;

	SaveAsTouchListener(PaintPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.saveAsButton.setBackgroundResource(R.raw.saveason);
			// Claiming the press keeps the release coming to this listener.
			return true;
		}
		owner.saveAsButton.setBackgroundResource(R.raw.saveas);
		if (event.getAction() != MotionEvent.ACTION_UP) return false;
		// Only one chooser is open at a time; a release while one is open only does the reset
		// below.
		if (owner.fileDialog == null) {
			FileBrowser browser = MainOffice.fileBrowser;
			File dir = owner.currentFile == null || owner.currentFile.getParentFile().equals(owner.activity.getFilesDir()) ? browser.rootDir : owner.currentFile.getParentFile();
			browser.mode = 11;
			owner.fileDialog = new FileChooserDialog(owner.activity, browser, dir.getPath(), (byte) 0, (byte) 3, false, new SaveAsNameListener(owner));
			browser.loadDirectory(PaintPanel.TYPES, dir, dir.equals(browser.rootDir));
			owner.fileDialog.show();
			// Fills in the current name so that a save reuses it unless the user changes it.
			if (owner.currentFile != null) owner.fileDialog.setFileName(owner.currentFile.getName());
			new FileWaiter(owner).start();
		}
		System.gc();
		owner.touchCaptured = false;
		return true;
	}
}
