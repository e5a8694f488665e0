/*
 * Acts on the item picked from the Dropbox menu. Picking resets the button and releases busy, then
 * shows progress and starts the thread for that item. Save As, and Save with no session or
 * remembered name, log in first; Save writes to DropboxSession.currentFileName; Log out asks
 * first. startSave stops editing and marks a save in progress before SaveFileThread starts.
 */
package sibling.android.Office;

import java.io.File;

import sibling.android.common.MenuListener;
import sibling.android.dropbox.DropboxSession;

/** The Dropbox menu's answer: 0 Open, 1 Save As (log in, then the remote chooser), 2 Save (to the remote file saved last), 3 Log out. */
class SaveController extends MenuListener {
    final DropboxTouchListener holder;

    SaveController(DropboxTouchListener holder) {
        this.holder = holder;
    }

    /** The session's status listener: a name picked in the remote chooser goes into its name field. */
    void initSession() {
        holder.editor.sessionListener = new SessionStatusListener(this);
    }

    static void startSave(SaveController controller, boolean overwrite) {
        EditorActivity.editor.stopEditing();
        controller.holder.editor.saveInProgress = true;
        new SaveFileThread(controller, overwrite).start();
    }

    @Override
    public void onItemSelected(int i) {
        EditorActivity editor = holder.editor;
        editor.dropboxButton.setBackgroundResource(R.raw.dropbox);
        editor.busy = false;
        // && binds tighter than ||, so this means Save As, or Save with no session or no
        // remembered name; such a Save goes through login like Save As.
        if (i == 1 || i == 2 && (editor.dropboxSession == null || DropboxSession.currentFileName == null)) {
            editor.showProgress(" Connecting to Dropbox ...");
            // An already-authenticated editor uses the retry thread; otherwise a full login runs.
            if (editor.authenticated) {
                new DropboxRetryLoginThread(this).start();
            } else {
                new DropboxLoginThread(this).start();
            }
        } else if (i == 2) {
            editor.file = new File(DropboxSession.currentFileName);
            // The format follows the remembered name's extension, ignoring case: "Notes.DOCX"
            // saves as docx and "Notes.doc" as doc. The save overwrites the remote file.
            editor.useDocx = DropboxSession.currentFileName.toLowerCase().endsWith(".docx");
            editor.showProgress(" Saving ...");
            startSave(this, true);
        } else if (i == 3) {
            editor.overwriteDialog = new ConfirmDialog(editor.context, "Log Out", "Do you want to log out from Dropbox ?");
            editor.overwriteDialog.setPositive(editor.context, new DiscardSessionListener(this)).setNegative(editor.context, new DismissDialogListener(this));
            // Not cancelable, so only Yes or No closes the log-out question.
            editor.overwriteDialog.setCancelable(false);
            editor.overwriteDialog.show();
        } else if (i == 0) {
            editor.showProgress(" Connecting to Dropbox ...");
            new DropboxOpenThread(this).start();
        }
    }
}
