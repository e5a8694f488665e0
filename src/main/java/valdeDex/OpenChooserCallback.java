package valdeDex;

import sibling.android.Office.MainOffice;
import sibling.android.ui.NameInputListener;

/** The open chooser closed: approve opens the selected file; the waiter is woken to end. */
class OpenChooserCallback extends NameInputListener {
    final EditorToolbar owner;

    OpenChooserCallback(EditorToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String name) {
        owner.fileChooser = null;
        if (name != null && MainOffice.fileBrowser.selectedFile != null) {
            owner.load(MainOffice.fileBrowser.selectedFile);
        }
        synchronized (EditorToolbar.lock) {
            EditorToolbar.lock.notify();
        }
    }
}
