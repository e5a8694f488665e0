/*
 * Builds and shows the save file chooser from the listing BrowseThread fetched, and routes the
 * chooser's input to SaveNameListener.
 */
package app.sheet;

import sibling.android.ui.FileChooserDialog;

class BrowseRunnable implements Runnable {
    final BrowseThread outer;

    BrowseRunnable(BrowseThread browsethread) {
        outer = browsethread;
    }

    public void run() {
        outer.outer.owner.activity.saveDialog = new FileChooserDialog(outer.outer.owner.activity.context, outer.outer.owner.activity.dropboxEntries, outer.outer.owner.activity.dropbox.currentPath, (byte) 6, (byte) 2, outer.outer.owner.activity.password != null, new SaveNameListener(this));
        outer.outer.owner.activity.saveDialog.show();
        // Clears the shared listing once the dialog holds it, so the next chooser is built only
        // from a fresh listFolder result.
        outer.outer.owner.activity.dropboxEntries = null;
    }
}
