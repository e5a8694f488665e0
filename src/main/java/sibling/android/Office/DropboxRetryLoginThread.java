/*
 * Same steps as DropboxLoginThread, but it posts RetryLoginSuccessRunnable or
 * RetryLoginErrorRunnable, so the chooser it leads to uses the Retry listeners. It creates the
 * session listener and session on demand and stores the listing in remoteEntry before the success
 * post reads it.
 */
package sibling.android.Office;

import sibling.android.dropbox.DropboxSession;

class DropboxRetryLoginThread extends Thread {
    final SaveController owner;

    DropboxRetryLoginThread(SaveController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The session below is built with this listener, so it must exist first.
            if (this.owner.holder.editor.sessionListener == null) {
                this.owner.initSession();
            }

            this.owner.holder.editor.connecting = true;
            this.owner.holder.editor.authenticated = true;
            if (this.owner.holder.editor.dropboxSession == null) {
                this.owner.holder.editor.dropboxSession = new DropboxSession(this.owner.holder.editor.context, this.owner.holder.editor.sessionListener);
            }

            // An empty result is raised as a Throwable so the catch handles it like any connection
            // error.
            this.owner.holder.editor.remoteEntry = this.owner.holder.editor.dropboxSession.listFolder((byte) 22, true);
            if (this.owner.holder.editor.remoteEntry == null) {
                throw new Throwable();
            }

            try {
                this.owner.holder.editor.progressDialog.dismiss();
            } catch (Throwable ignored) {
            }

            this.owner.holder.editor.progressDialog = null;
            this.owner.holder.editor.handler.post(new RetryLoginSuccessRunnable(this));
        } catch (Throwable e) {
            // The progress dialog is closed on failure too, ignoring dismiss errors, before the
            // error toast is posted.
            try {
                this.owner.holder.editor.progressDialog.dismiss();
            } catch (Throwable ignored) {
            }

            this.owner.holder.editor.progressDialog = null;
            this.owner.holder.editor.handler.post(new RetryLoginErrorRunnable(this));
        }
    }
}
