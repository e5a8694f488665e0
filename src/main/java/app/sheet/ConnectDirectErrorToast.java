/*
 * Shows the long Dropbox connection failure toast. ConnectDirectThread posts it to the handler
 * after any failure while listing the folder.
 */
package app.sheet;

import android.widget.Toast;

class ConnectDirectErrorToast implements Runnable {
    final ConnectDirectThread outer;

    ConnectDirectErrorToast(ConnectDirectThread connectdirectthread) {
        outer = connectdirectthread;
    }

    public void run() {
        Toast.makeText(outer.outer.owner.activity.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
    }
}
