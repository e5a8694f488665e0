/*
 * Background step of the save-browse flow. It creates the Dropbox session if needed and lists the
 * current folder, then closes the progress dialog. It then posts SaveBrowseRunnable to build the
 * chooser, or SaveBrowseErrorToast if anything fails. The listing is passed to the runnable
 * through dropboxEntries on the shared activity.
 */
package app.sheet;

import sibling.android.dropbox.DropboxSession;

class SaveBrowseThread extends Thread {
    final DropboxMenuListener outer;

    SaveBrowseThread(DropboxMenuListener dropboxmenulistener) {
        outer = dropboxmenulistener;
    }

    public void run() {
        try {
            if (outer.owner.activity.dropbox == null) {
                outer.owner.activity.dropbox = new DropboxSession(outer.owner.activity.context, outer.owner.activity.dropboxListener);
            }
            // Passes true as the second argument, as BrowseThread does; the connect threads pass
            // false.
            outer.owner.activity.dropboxEntries = outer.owner.activity.dropbox.listFolder((byte) 25, true);
            // A null listing is forced into the catch so it reports like any other failure.
            if (outer.owner.activity.dropboxEntries == null) {
                throw new Throwable();
            }
            try {
                outer.owner.activity.progressDialog.dismiss();
            }
            catch (Throwable throwable) {
            }
            outer.owner.activity.progressDialog = null;
            outer.owner.activity.handler.post(new SaveBrowseRunnable(this));
        }
        catch (Throwable throwable1) {
            // Dismiss failures are ignored so the error toast is posted regardless.
            try {
                outer.owner.activity.progressDialog.dismiss();
            }
            catch (Throwable throwable2) {
            }
            outer.owner.activity.progressDialog = null;
            outer.owner.activity.handler.post(new SaveBrowseErrorToast(this));
        }
    }
}
