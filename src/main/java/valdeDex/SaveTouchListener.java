package valdeDex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.FileBrowser;
import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.FileChooserDialog;

/** Save writes the file the presentation came from; Save As, or Save of a new one, asks a name (modes 8, 9). */
class SaveTouchListener implements View.OnTouchListener {
    final EditorToolbar owner;
    private final boolean saveAs;

    SaveTouchListener(EditorToolbar owner, boolean saveAs) {
        this.owner = owner;
        this.saveAs = saveAs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View button = saveAs ? owner.saveAsButton : owner.saveButton;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setBackgroundResource(saveAs ? R.raw.saveason : R.raw.saveon);
            return true;
        }
        button.setBackgroundResource(saveAs ? R.raw.saveas : R.raw.save);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.touchBusy || owner.fileChooser != null) {
                return true;
            }
            owner.touchBusy = true;
            owner.slideView.stopTextEditing();
            if (!saveAs && owner.file != null) {
                owner.save(owner.file);
            } else {
                try {
                    MainOffice.init(owner.context);
                    FileBrowser browser = MainOffice.fileBrowser;
                    browser.mode = saveAs ? 9 : 8;
                    // the save form of one format and no password (formats 3), listing presentations
                    owner.fileChooser = new FileChooserDialog(owner.context, browser,
                            (browser.currentDir == null ? browser.rootDir : browser.currentDir).getPath() + "/",
                            (byte) 0, (byte) 3, false, new SaveNameCallback(owner));
                    browser.loadDirectory(EditorToolbar.PPTX, browser.currentDir, browser.currentDir.equals(browser.rootDir));
                    new ChooserWaiter(owner);
                    owner.fileChooser.show();
                } catch (Throwable e) {
                    owner.fileChooser = null;
                    Toast.makeText(owner.context, "Couldn't find sd card or internal memory please mount the sd card and try again", 1).show();
                }
            }
        }
        System.gc();
        owner.touchBusy = false;
        return event.getAction() == MotionEvent.ACTION_UP;
    }
}
