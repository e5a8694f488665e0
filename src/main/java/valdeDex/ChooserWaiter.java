package valdeDex;

import java.io.File;

import sibling.android.Office.FileBrowser;
import sibling.android.Office.MainOffice;

/**
 * Serves the open and save choosers (FileBrowser modes 7 to 9): the list wakes it on lock at each
 * tap; a tapped file is opened (7) or named in the save form (8, 9). It ends with the chooser.
 */
class ChooserWaiter extends Thread {
    final EditorToolbar owner;

    ChooserWaiter(EditorToolbar owner) {
        this.owner = owner;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        FileBrowser browser = MainOffice.fileBrowser;
        while (owner.fileChooser != null) {
            synchronized (EditorToolbar.lock) {
                try {
                    EditorToolbar.lock.wait(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
            File picked = browser.selectedFile;
            browser.refreshNeeded = false;
            if (picked != null && owner.fileChooser != null) {
                owner.handler.post(new ChooserPickRunnable(owner, picked));
                if (browser.mode == 7) {
                    return;
                }
                browser.selectedFile = null;
            }
        }
    }
}
