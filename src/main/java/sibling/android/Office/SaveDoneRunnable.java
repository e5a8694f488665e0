/*
 * Runs after a LocalSaveThread ends and reports the result. On success the saved file becomes the
 * current file and is added to the recent list. Both in-progress flags are released either way.
 * The return to the main screen happens only after a successful save with exitOnSave set, so a
 * failed save keeps the editor open.
 */
package sibling.android.Office;

import android.widget.Toast;

import media.MediaDuration;

/** After a save: the file becomes the document's and goes to the recent list, or the failure is told. */
class SaveDoneRunnable implements Runnable {
    final LocalSaveThread owner;
    private final boolean saved;

    SaveDoneRunnable(LocalSaveThread owner, boolean saved) {
        this.owner = owner;
        this.saved = saved;
    }

    @Override
    public void run() {
        EditorActivity editor = owner.owner;
        editor.dismissProgress();
        if (saved) {
            editor.currentFile = editor.file;
            // The third value is MediaDuration's result for the file divided by 1000 and cut to an
            // int.
            MainOffice.addRecentFile(editor.file.getName(), editor.file.getAbsolutePath(), (int) (MediaDuration.getDuration(editor.file) / 1000L), (byte) 22, editor.context);
            Toast.makeText(editor.context, editor.file.getName() + " saved", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(editor.context, "An error occured while Saving this file, please try again", Toast.LENGTH_LONG).show();
        }
        editor.saveInProgress = editor.busy = false;
        if (saved && editor.exitOnSave) {
            MainOffice.instance.returnToMain();
        }
    }
}
