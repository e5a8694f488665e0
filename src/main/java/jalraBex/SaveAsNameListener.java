/*
 * Handles the string the Save As chooser sends back. Null clears the pending exit-on-save and
 * closes the chooser. An answer with the "%newDir$" prefix creates a folder in the browser's
 * current directory, and a blank name shows a prompt. Any other name becomes a file in that
 * directory: a new file is saved at once, while an existing one raises an overwrite dialog.
 */
package jalraBex;

import android.widget.Toast;

import java.io.File;

import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.MainOffice;
import sibling.android.ui.NameInputListener;

/** The Save As chooser's answer: null closes it, "%newDir$ name" makes a folder, a name saves there (.aop unless .png/.jpg). */
class SaveAsNameListener extends NameInputListener {
	final PaintPanel owner;

	SaveAsNameListener(PaintPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onInput(String s) {
		if (s == null) {
			owner.exitOnSave = false;
			owner.closeChooser();
		} else if (s.startsWith("%newDir$")) {
			try {
				// The folder name is what follows the first space, trimmed, so "%newDir$ Sketches"
				// makes "Sketches". With no space, indexOf gives -1 and the whole string is used.
				MainOffice.fileBrowser.createDirectory(s.substring(s.indexOf(' ') + 1).trim());
			} catch (Throwable t) {
				Toast.makeText(owner.activity, "An Error occured while trying to create the requsested Directory", Toast.LENGTH_LONG).show();
			}
		} else if (s.trim().length() == 0) {
			Toast.makeText(owner.activity, "Please enter a name for this file first", Toast.LENGTH_LONG).show();
		} else {
			File f = new File(MainOffice.fileBrowser.currentDir, PaintPanel.withType(s.trim()));
			if (!f.exists()) {
				owner.saveAs(f);
				return;
			}
			owner.confirmDialog = new ConfirmDialog(owner.activity, "File Exist", "OverWrite ?");
			// The positive button carries the file and the negative one carries null.
			owner.confirmDialog.setPositive(owner.activity, new OverwriteClickListener(owner, f)).setNegative(owner.activity, new OverwriteClickListener(owner, null));
			// The dialog is not cancelable, so it ends only through one of its two buttons.
			owner.confirmDialog.setCancelable(false);
			owner.confirmDialog.show();
		}
	}
}
