/*
 * Closes the overwrite dialog, then logs out of the Dropbox session, clears its cache and drops it
 * from the editor, so the next login starts with a new session. The busy flag is cleared last.
 */
package sibling.android.Office;

import android.view.View;

import sibling.android.dropbox.DropboxSession;

class DiscardSessionListener implements View.OnClickListener {
    final SaveController owner;

    DiscardSessionListener(SaveController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            this.owner.holder.editor.overwriteDialog.dismiss();
            this.owner.holder.editor.overwriteDialog = null;
        } catch (Throwable ignored) {
        }

        // A session is built when none is held, with a null listener, so logout and clearCache
        // have an object to act on; errors from them are ignored.
        if (this.owner.holder.editor.dropboxSession == null) {
            this.owner.holder.editor.dropboxSession = new DropboxSession(this.owner.holder.editor.context, null);
        }

        try {
            this.owner.holder.editor.dropboxSession.logout();
            this.owner.holder.editor.dropboxSession.clearCache();
        } catch (Throwable ignored) {
        }

        this.owner.holder.editor.dropboxSession = null;
        System.gc();
        this.owner.holder.editor.busy = false;
    }
}
