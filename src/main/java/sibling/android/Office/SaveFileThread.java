/*
 * Background thread that writes the open document to a file in internal storage, uploads that copy
 * through the Dropbox session, then deletes it. The overwrite flag chooses replaceFile over
 * putFile. Errors post SaveErrorRunnable, but the cleanup after the try runs in every case: the
 * local copy is deleted, file and the progress dialog are cleared, and saveInProgress is reset.
 */
package sibling.android.Office;

import java.io.File;
import document.DocumentWriter;

class SaveFileThread extends Thread {
    final SaveController owner;
    private final boolean overwrite;

    SaveFileThread(SaveController owner, boolean overwrite) {
        super();
        this.owner = owner;
        this.overwrite = overwrite;
    }

    @Override
    public void run() {
        try {
            // write the document into internal storage first, then upload that copy
            this.owner.holder.editor.documentWriter = new DocumentWriter(EditorActivity.format, this.owner.holder.editor.useDocx, this.owner.holder.editor.password);
            this.owner.holder.editor.documentWriter.open();
            // Only the chosen name is kept, placed in getFilesDir, so openFileInput below can open
            // the copy by that same name.
            this.owner.holder.editor.file = new File(this.owner.holder.editor.context.getFilesDir(), this.owner.holder.editor.file.getName());

            this.owner.holder.editor.documentWriter.setTarget(this.owner.holder.editor.file);
            this.owner.holder.editor.documentWriter.close();
            this.owner.holder.editor.documentWriter = null;
            if (this.overwrite) {
                this.owner.holder.editor.dropboxSession.replaceFile(this.owner.holder.editor.context.openFileInput(this.owner.holder.editor.file.getName()), this.owner.holder.editor.file);
            } else {
                this.owner.holder.editor.dropboxSession.putFile(this.owner.holder.editor.context.openFileInput(this.owner.holder.editor.file.getName()), this.owner.holder.editor.file);
            }
        } catch (Throwable e) {
            this.owner.holder.editor.handler.post(new SaveErrorRunnable(this));
        }

        // If the failure came before file was rebuilt, file still holds the bare name, and getName
        // gives the same internal path.
        new File(this.owner.holder.editor.context.getFilesDir(), this.owner.holder.editor.file.getName()).delete();
        this.owner.holder.editor.file = null;
        if (this.owner.holder.editor.progressDialog != null) {
            try {
                this.owner.holder.editor.progressDialog.dismiss();
                this.owner.holder.editor.progressDialog = null;
            } catch (Throwable ignored) {
            }
        }

        // saveInProgress is reset last, after the file and dialog are cleared.
        this.owner.holder.editor.saveInProgress = false;
    }
}
