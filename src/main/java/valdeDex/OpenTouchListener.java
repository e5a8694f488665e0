package valdeDex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.FileBrowser;
import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.FileChooserDialog;

/** Open: the file chooser in mode 7; a tap on a .pptx (or approve) opens it. */
class OpenTouchListener implements View.OnTouchListener {
    final EditorToolbar owner;

    OpenTouchListener(EditorToolbar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.openButton.setBackgroundResource(R.raw.openon);
            return true;
        }
        owner.openButton.setBackgroundResource(R.raw.open);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.touchBusy || owner.fileChooser != null) {
                return true;
            }
            owner.touchBusy = true;
            owner.slideView.stopTextEditing();
            try {
                MainOffice.init(owner.context);
                FileBrowser browser = MainOffice.fileBrowser;
                browser.mode = 7;
                owner.fileChooser = new FileChooserDialog(owner.context, browser,
                        (browser.currentDir == null ? browser.rootDir : browser.currentDir).getPath() + "/",
                        new OpenChooserCallback(owner));
                browser.loadDirectory(EditorToolbar.PPTX, browser.currentDir, browser.currentDir.equals(browser.rootDir));
                new ChooserWaiter(owner);
                owner.fileChooser.show();
            } catch (Throwable e) {
                owner.fileChooser = null;
                Toast.makeText(owner.context, "Couldn't find sd card or internal memory please mount the sd card and try again", 1).show();
            }
        }
        System.gc();
        owner.touchBusy = false;
        return event.getAction() == MotionEvent.ACTION_UP;
    }
}
