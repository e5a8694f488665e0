/*
 * Builds and shows the browse chooser from the fetched listing. The chooser's path is the current
 * Dropbox path with a trailing slash, and ConnectDirectDismissListener is its callback.
 */
package app.sheet;

import sibling.android.ui.FileChooserDialog;

class ConnectDirectRunnable implements Runnable {
    final ConnectDirectThread outer;

    ConnectDirectRunnable(ConnectDirectThread connectdirectthread) {
        outer = connectdirectthread;
    }

    public void run() {
        outer.outer.owner.activity.browseDialog = new FileChooserDialog(outer.outer.owner.activity.context, outer.outer.owner.activity.dropboxEntries, outer.outer.owner.activity.dropbox.currentPath + "/", new ConnectDirectDismissListener(this));
        outer.outer.owner.activity.browseDialog.show();
        // Drops the listing once the dialog holds it, so later dialogs depend on a new fetch.
        outer.outer.owner.activity.dropboxEntries = null;
    }
}
