/*
 * Shows the long Dropbox connection failure toast. ConnectThread posts it to the handler when
 * connecting or listing fails.
 */
package app.sheet;

import android.widget.Toast;

class ConnectErrorToast implements Runnable {
    final ConnectThread outer;

    ConnectErrorToast(ConnectThread connectthread) {
        outer = connectthread;
    }

    public void run() {
        Toast.makeText(outer.outer.outer.owner.activity.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
    }
}
