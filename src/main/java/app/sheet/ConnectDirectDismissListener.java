/*
 * Called when the browse chooser built by ConnectDirectRunnable returns. It ignores the input,
 * drops the browseDialog reference and marks the Dropbox dialog as closed.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class ConnectDirectDismissListener extends NameInputListener {
    final ConnectDirectRunnable outer;

    ConnectDirectDismissListener(ConnectDirectRunnable connectdirectrunnable) {
        outer = connectdirectrunnable;
    }

    //
    // The Listener When Connected to Dropbox.
    //
    @Override
    public void onInput(String s) {
        outer.outer.outer.owner.activity.browseDialog = null;
        outer.outer.outer.owner.activity.dropboxDialogClosed = true;
    }
}
