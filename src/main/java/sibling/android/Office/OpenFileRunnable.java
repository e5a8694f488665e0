package sibling.android.Office;

import java.io.File;

/** Opens the file picked in the editor's file list. */
class OpenFileRunnable implements Runnable {
    final EditorActivity owner;
    private final File file;

    OpenFileRunnable(EditorActivity owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        owner.open(file);
    }
}
