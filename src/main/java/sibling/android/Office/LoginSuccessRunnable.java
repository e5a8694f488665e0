/*
 * Runs on the UI thread after a successful login and opens the remote file chooser on the fetched
 * listing, starting at the session's current path, with a FileNameListener for the entered text.
 * Whether a password is set is passed along; remoteEntry is cleared after show, so the editor no
 * longer holds the listing.
 */
package sibling.android.Office;

import sibling.android.ui.FileChooserDialog;

class LoginSuccessRunnable implements Runnable {
    final DropboxLoginThread owner;

    LoginSuccessRunnable(DropboxLoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.holder.editor.fileChooser = new FileChooserDialog(this.owner.owner.holder.editor.context, this.owner.owner.holder.editor.remoteEntry, this.owner.owner.holder.editor.dropboxSession.currentPath, (byte) 6, (byte) 1, this.owner.owner.holder.editor.password != null, new FileNameListener(this));
        this.owner.owner.holder.editor.fileChooser.show();
        this.owner.owner.holder.editor.remoteEntry = null;
    }
}
