/*
 * Runs on the UI thread after a retried login succeeds and opens the remote file chooser on the
 * fetched listing at the session's current path, with a RetryFileNameListener and whether a
 * password is set. remoteEntry is cleared after show, so the editor no longer keeps the listing.
 */
package sibling.android.Office;

import sibling.android.ui.FileChooserDialog;

class RetryLoginSuccessRunnable implements Runnable {
    final DropboxRetryLoginThread owner;

    RetryLoginSuccessRunnable(DropboxRetryLoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.holder.editor.fileChooser = new FileChooserDialog(this.owner.owner.holder.editor.context, this.owner.owner.holder.editor.remoteEntry, this.owner.owner.holder.editor.dropboxSession.currentPath, (byte) 6, (byte) 1, this.owner.owner.holder.editor.password != null, new RetryFileNameListener(this));
        this.owner.owner.holder.editor.fileChooser.show();
        this.owner.owner.holder.editor.remoteEntry = null;
    }
}
