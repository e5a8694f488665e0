/*
 * Saves away from the main thread: builds a DocumentWriter from the editor's format, docx choice
 * and password, opens it, sets owner.file as target and closes it, then posts SaveDoneRunnable
 * with whether no error was thrown.
 */
package sibling.android.Office;

import document.DocumentWriter;

/** Writes the document to owner.file through DocumentWriter, then reports on the main thread. */
class LocalSaveThread extends Thread {
    final EditorActivity owner;

    LocalSaveThread(EditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Throwable error = null;
        try {
            owner.documentWriter = new DocumentWriter(EditorActivity.format, owner.useDocx, owner.password);
            owner.documentWriter.open();
            owner.documentWriter.setTarget(owner.file);
            owner.documentWriter.close();
        } catch (Throwable e) {
            e.printStackTrace();
            error = e;
        }
        // Cleared after success and failure alike.
        owner.documentWriter = null;
        owner.handler.post(new SaveDoneRunnable(this, error == null));
    }
}
