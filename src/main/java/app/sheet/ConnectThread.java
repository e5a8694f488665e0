/*
 * Background work started by ConnectClickListener, reaching the shared menu listener through
 * outer.outer. It prepares the callback and session when they are missing, lists the current
 * folder and closes the progress dialog. On success it posts ConnectSuccessRunnable; on any
 * failure it posts ConnectErrorToast.
 */
package app.sheet;

import sibling.android.dropbox.DropboxSession;

class ConnectThread extends Thread {
    final ConnectClickListener outer;

    ConnectThread(ConnectClickListener connectclicklistener) {
        outer = connectclicklistener;
    }

    public void run() {
        try {
            // The callback is set up first, because the session constructor takes dropboxListener.
            if (outer.outer.owner.activity.dropboxListener == null) {
                outer.outer.initCallback();
            }
            if (outer.outer.owner.activity.dropbox == null) {
                outer.outer.owner.activity.dropbox = new DropboxSession(outer.outer.owner.activity.context, outer.outer.owner.activity.dropboxListener);
            }
            outer.outer.owner.activity.dropboxEntries = outer.outer.owner.activity.dropbox.listFolder((byte) 25, false);
            // An empty result is treated as an error by throwing into the catch below.
            if (outer.outer.owner.activity.dropboxEntries == null) {
                throw new Throwable();
            }
            try {
                outer.outer.owner.activity.progressDialog.dismiss();
            }
            catch (Throwable throwable) {
            }
            outer.outer.owner.activity.progressDialog = null;
            outer.outer.owner.activity.handler.post(new ConnectSuccessRunnable(this));
        }
        catch (Throwable throwable1) {
            // Dismissal errors are swallowed so the error toast is still posted.
            try {
                outer.outer.owner.activity.progressDialog.dismiss();
            }
            catch (Throwable throwable2) {
            }
            outer.outer.owner.activity.progressDialog = null;
            outer.outer.owner.activity.handler.post(new ConnectErrorToast(this));
        }
    }
}
