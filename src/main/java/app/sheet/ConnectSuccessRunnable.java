/*
 * Builds and shows the browse chooser from the listing ConnectThread stored. The chooser is titled
 * with the current Dropbox path plus a slash and calls back into ConnectDismissListener.
 */
package app.sheet;

import sibling.android.ui.FileChooserDialog;

class ConnectSuccessRunnable implements Runnable {
    final ConnectThread outer;

    ConnectSuccessRunnable(ConnectThread connectthread) {
        outer = connectthread;
    }

    public void run() {
        outer.outer.outer.owner.activity.browseDialog = new FileChooserDialog(outer.outer.outer.owner.activity.context, outer.outer.outer.owner.activity.dropboxEntries, outer.outer.outer.owner.activity.dropbox.currentPath + "/", new ConnectDismissListener(this));
        outer.outer.outer.owner.activity.browseDialog.show();
        // Clears the listing once the dialog has it, so a stale list is never reused.
        outer.outer.outer.owner.activity.dropboxEntries = null;
    }
}
