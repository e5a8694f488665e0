/*
 * Handles the connect menu click. It closes the menu, shows a progress dialog and starts
 * ConnectThread, which does the network work off this thread.
 */
package app.sheet;

import android.view.View;
import android.widget.Toast;

class ConnectClickListener implements android.view.View.OnClickListener {
    final DropboxMenuListener outer;

    ConnectClickListener(DropboxMenuListener dropboxmenulistener) {
        outer = dropboxmenulistener;
    }

    //
    // Connect to Dropbox Clicked.
    //
    public void onClick(View view) {
        outer.owner.activity.menuPanel.dismiss();
        outer.owner.activity.menuPanel = null;
        try {
            // The progress dialog is created before the thread starts, because the thread
            // dismisses it on both success and failure.
            outer.owner.activity.showProgress(" Connecting to Dropbox ...");
            Thread thread = new ConnectThread(this);
            thread.start();
        }
        catch (Throwable throwable) {
            Toast.makeText(outer.owner.activity.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
        }
    }
}
