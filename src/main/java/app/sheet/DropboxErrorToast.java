/*
 * Shows a long toast for a failed Dropbox exchange. StatusListener posts it when it receives an
 * error status.
 */
package app.sheet;

import android.widget.Toast;

class DropboxErrorToast implements Runnable {
    final StatusListener outer;

    DropboxErrorToast(StatusListener statuslistener) {
        outer = statuslistener;
    }

    public void run() {
        Toast.makeText(outer.outer.owner.activity.context, "An Error Occured while communicating with DropBox Server, Please try Again", Toast.LENGTH_LONG).show();
    }
}
