/*
 * Shows a long toast saying the Dropbox connection failed. BrowseThread posts it to the handler
 * when listing the folder fails.
 */
package app.sheet;

import android.widget.Toast;

class BrowseErrorToast implements Runnable {
    final BrowseThread outer;

    BrowseErrorToast(BrowseThread browsethread) {
        outer = browsethread;
    }

    public void run() {
        Toast.makeText(outer.outer.owner.activity.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
    }
}
