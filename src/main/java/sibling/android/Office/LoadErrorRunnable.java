package sibling.android.Office;

import android.widget.Toast;

import java.io.File;

/** No reader took the file: says so, and goes back to the open document or else to the main screen. */
class LoadErrorRunnable implements Runnable {
    final EditorActivity owner;
    private final File file;

    LoadErrorRunnable(EditorActivity owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        owner.dismissProgress();
        owner.busy = false;
        Toast.makeText(owner.context, "Could not open " + file.getName() + ": not a document the editor reads", Toast.LENGTH_LONG).show();
        if (EditorActivity.editor != null && EditorActivity.instance == owner && !owner.pages.isEmpty()) {
            owner.closeFiles();
            owner.refresh();
        } else {
            owner.closeFiles();
            MainOffice.instance.returnToMain();
        }
    }
}
