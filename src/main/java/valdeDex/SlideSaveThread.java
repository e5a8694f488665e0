/*
 * Saves the current document to the given file on its own thread and posts every toast and the
 * leave step to owner.handler.
 */
package valdeDex;

import java.io.File;

/** Writes the presentation as a .pptx off the main thread. */
class SlideSaveThread extends Thread {
    final EditorToolbar owner;
    private final File file;

    SlideSaveThread(EditorToolbar owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            owner.document.save(file);
            // These run only after a successful write: later plain Saves reuse this file, and
            // dirty becomes true, where edits set it false; a failure changes neither and never
            // leaves.
            owner.file = file;
            owner.document.dirty = true;
            owner.handler.post(new SlideToast(owner, "Saved " + file.getName()));
            if (owner.exitOnSave) {
                owner.handler.post(new SlideLeaveRunnable());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            owner.handler.post(new SlideToast(owner, "An error occured while saving " + file.getName()));
        }
    }
}
