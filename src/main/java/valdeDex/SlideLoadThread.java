package valdeDex;

import java.io.File;

/** Reads a .pptx off the main thread and hands the document to the screen. */
class SlideLoadThread extends Thread {
    final EditorToolbar owner;
    private final File file;

    SlideLoadThread(EditorToolbar owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            owner.handler.post(new SlideLoadedRunnable(owner, PptDocumentController.open(file), file));
        } catch (Throwable e) {
            e.printStackTrace();
            owner.handler.post(new SlideToast(owner, "An error occured while opening " + file.getName()));
        }
    }
}
