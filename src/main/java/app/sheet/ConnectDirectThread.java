/*
 * Connects to Dropbox on a background thread for DropboxMenuListener. It sets up the callback and
 * the session when either is missing, lists the current folder and closes the progress dialog. It
 * then posts ConnectDirectRunnable on success or ConnectDirectErrorToast on any failure.
 */
package app.sheet;

import sibling.android.dropbox.DropboxSession;

class ConnectDirectThread extends Thread {
    final DropboxMenuListener outer;

    ConnectDirectThread(DropboxMenuListener dropboxmenulistener) {
        outer = dropboxmenulistener;
    }

    public void run() {
        try {
            // The callback is prepared before the session is created, because the session takes
            // dropboxListener in its constructor.
            if (outer.owner.activity.dropboxListener == null) {
                outer.initCallback();
            }
            if (outer.owner.activity.dropbox == null) {
                outer.owner.activity.dropbox = new DropboxSession(outer.owner.activity.context, outer.owner.activity.dropboxListener);
            }
            // Passes false as the second argument, where the browse-for-save threads pass true.
            outer.owner.activity.dropboxEntries = outer.owner.activity.dropbox.listFolder((byte) 25, false);
            if (outer.owner.activity.dropboxEntries == null) {
                // A null listing is routed to the catch block like any other failure.
                throw new Throwable();
            }
            try {
                outer.owner.activity.progressDialog.dismiss();
            }
            catch (Throwable throwable) {
            }
            outer.owner.activity.progressDialog = null;
            outer.owner.activity.handler.post(new ConnectDirectRunnable(this));
        }
        catch (Throwable throwable1) {
            try {
                outer.owner.activity.progressDialog.dismiss();
            }
            catch (Throwable throwable2) {
            }
            outer.owner.activity.progressDialog = null;
            outer.owner.activity.handler.post(new ConnectDirectErrorToast(this));
        }
    }
}
