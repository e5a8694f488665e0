package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import sibling.android.ui.FileChooserDialog;

/**
 * Save and Save As: Save writes the open .doc/.docx again in its own format; Save As, or Save of a document that has
 * none, asks for a name in the chooser over the file list.
 */
class SaveTouchListener implements View.OnTouchListener {
    final EditorActivity owner;
    private final boolean saveAs;

    SaveTouchListener(EditorActivity owner, boolean saveAs) {
        this.owner = owner;
        this.saveAs = saveAs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(saveAs ? R.raw.saveason : R.raw.saveon);
            return true;
        }
        v.setBackgroundResource(saveAs ? R.raw.saveas : R.raw.save);
        if (e.getAction() != MotionEvent.ACTION_UP || owner.busy || EditorActivity.editor == null) {
            return false;
        }
        String name = owner.currentFile == null ? "" : owner.currentFile.getName().toLowerCase();
        if (!saveAs && (name.endsWith(".doc") || name.endsWith(".docx"))) {
            owner.useDocx = name.endsWith(".docx");
            startSave(owner, owner.currentFile);
        } else {
            FileBrowser browser = MainOffice.fileBrowser;
            // mode 1: a file tapped in the list only wakes the word screen's waiter
            browser.mode = 1;
            File dir = owner.currentFile != null ? owner.currentFile.getParentFile() : browser.currentDir != null ? browser.currentDir : browser.rootDir;
            owner.fileChooser = new FileChooserDialog(owner.context, browser, dir.getPath(), (byte) 2, (byte) 1, owner.password != null, new SaveNameListener(owner));
            owner.fileChooser.show();
        }
        System.gc();
        return true;
    }

    /** Stops editing and writes the document to file on a thread. */
    static void startSave(EditorActivity owner, File file) {
        EditorActivity.editor.stopEditing();
        owner.file = file;
        owner.saveInProgress = owner.busy = true;
        owner.showProgress(" Saving ...");
        new LocalSaveThread(owner).start();
    }
}
