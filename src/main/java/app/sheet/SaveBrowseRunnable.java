/*
 * Builds and shows the save chooser from the listing SaveBrowseThread stored. The chooser opens at
 * the current Dropbox path and is flagged by whether a password is set.
 */
package app.sheet;

import sibling.android.ui.FileChooserDialog;

/**
 * Builds the save dialog, wired to SaveBrowseNameListener instead of SaveNameListener.
 */
class SaveBrowseRunnable implements Runnable {
    final SaveBrowseThread outer;

    SaveBrowseRunnable(SaveBrowseThread savebrowsethread) {
        outer = savebrowsethread;
    }

    public void run() {
        outer.outer.owner.activity.saveDialog = new FileChooserDialog(outer.outer.owner.activity.context, outer.outer.owner.activity.dropboxEntries, outer.outer.owner.activity.dropbox.currentPath, (byte) 6, (byte) 2, outer.outer.owner.activity.password != null, new SaveBrowseNameListener(this));
        outer.outer.owner.activity.saveDialog.show();
        // Releases the listing after the dialog takes it, so a later chooser needs a fresh fetch.
        outer.outer.owner.activity.dropboxEntries = null;
    }
}
