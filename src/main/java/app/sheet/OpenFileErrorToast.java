/*
 * Shows a long toast saying the file could not be opened. StatusListener posts it when opening a
 * downloaded file fails.
 */
package app.sheet;

import android.widget.Toast;

class OpenFileErrorToast implements Runnable {
    final StatusListener outer;

    OpenFileErrorToast(StatusListener statuslistener) {
        outer = statuslistener;
    }

    public void run() {
        Toast.makeText(outer.outer.owner.activity.context, "There was a problem opening this file, please try again", Toast.LENGTH_LONG).show();
    }
}
