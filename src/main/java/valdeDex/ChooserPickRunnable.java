package valdeDex;

import java.io.File;

import sibling.android.Office.MainOffice;

/** Posted by ChooserWaiter: opens the tapped file, or puts its name in the save form. */
class ChooserPickRunnable implements Runnable {
    final EditorToolbar owner;
    private final File file;

    ChooserPickRunnable(EditorToolbar owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        if (owner.fileChooser == null) {
            return;
        }
        if (MainOffice.fileBrowser.mode == 7) {
            owner.fileChooser.dismiss();
            owner.fileChooser = null;
            owner.load(file);
        } else {
            owner.fileChooser.setFileName(file.getName());
        }
    }
}
