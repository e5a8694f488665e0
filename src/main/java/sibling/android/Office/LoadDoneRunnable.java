/*
 * Hands the read file, reader and parts to the editor to display, then takes down the progress
 * display and clears busy.
 */
package sibling.android.Office;


import java.io.File;

import app.document.PartReader;

/** Shows the document that was read. */
class LoadDoneRunnable implements Runnable {
    final EditorActivity owner;
    private final File file;
    private final PartReader reader;
    private final LoadedParts parts;

    LoadDoneRunnable(EditorActivity owner, File file, PartReader reader, LoadedParts parts) {
        this.owner = owner;
        this.file = file;
        this.reader = reader;
        this.parts = parts;
    }

    @Override
    public void run() {
        // On failure the error path runs in its place, and it dismisses progress and clears busy
        // itself, hence the early return.
        try {
            owner.showDocument(file, reader, parts);
        } catch (Throwable e) {
            e.printStackTrace();
            new LoadErrorRunnable(owner, file).run();
            return;
        }
        owner.dismissProgress();
        owner.busy = false;
    }
}
