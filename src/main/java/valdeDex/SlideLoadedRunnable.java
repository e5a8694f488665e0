/*
 * Carries a document opened on SlideLoadThread to the handler's thread, where run passes it with
 * its file to EditorToolbar.install.
 */
package valdeDex;

import java.io.File;

/** Posted by SlideLoadThread: shows the opened presentation. */
class SlideLoadedRunnable implements Runnable {
    final EditorToolbar owner;
    private final PptDocumentController document;
    private final File file;

    SlideLoadedRunnable(EditorToolbar owner, PptDocumentController document, File file) {
        this.owner = owner;
        this.document = document;
        this.file = file;
    }

    @Override
    public void run() {
        owner.install(document, file);
    }
}
