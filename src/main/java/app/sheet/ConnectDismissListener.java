/*
 * Called when the chooser built by ConnectSuccessRunnable returns. It ignores the input, clears
 * the browseDialog reference and sets dropboxDialogClosed.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class ConnectDismissListener extends NameInputListener {
    final ConnectSuccessRunnable outer;

    ConnectDismissListener(ConnectSuccessRunnable connectsuccessrunnable) {
        outer = connectsuccessrunnable;
    }

    //
    // The Listener When Connected to Dropbox.
    //
    @Override
    public void onInput(String s) {
        outer.outer.outer.outer.owner.activity.browseDialog = null;
        outer.outer.outer.outer.owner.activity.dropboxDialogClosed = true;
    }
}
