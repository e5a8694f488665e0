/*
 * Runs on the main thread after DropboxOpenThread has tried to list the remote folder. It first
 * closes the progress popup. It then shows a toast if the listing failed, or otherwise opens a
 * chooser over the listed folder.
 */
package sibling.android.Office;

import android.widget.Toast;

import sibling.android.ui.FileChooserDialog;

/** Shows the remote folder to open a document from (a pick downloads it, see SessionStatusListener), or the failure. */
class DropboxOpenRunnable implements Runnable {
    final DropboxOpenThread owner;
    private final boolean listed;

    DropboxOpenRunnable(DropboxOpenThread owner, boolean listed) {
        this.owner = owner;
        this.listed = listed;
    }

    @Override
    public void run() {
        EditorActivity editor = owner.owner.holder.editor;
        editor.dismissProgress();
        if (!listed) {
            Toast.makeText(editor.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
            return;
        }
        editor.fileChooser = new FileChooserDialog(editor.context, editor.remoteEntry, "Dropbox", editor.sessionListener);
        editor.fileChooser.show();
        // remoteEntry only carries the listing from the thread to here. It is cleared once the
        // chooser holds it.
        editor.remoteEntry = null;
    }
}
