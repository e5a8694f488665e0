package sibling.android.Office;

import java.io.File;

/** Posted by ImportWaiter: shows the new folder's path, or opens the picked file. */
class ImportRunnable implements Runnable {
    final MainOffice owner;
    private final File file;

    ImportRunnable(MainOffice owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        if (file == null) {
            owner.pathLabel.setText(MainOffice.fileBrowser.currentDir.getPath());
        } else {
            owner.openDocument(file);
        }
    }
}
