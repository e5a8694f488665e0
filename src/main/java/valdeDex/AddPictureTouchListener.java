/*
 * Opens a file chooser for picking a picture when the add-picture button is released. On release
 * it prepares the shared MainOffice file browser, creates a PictureLoader tied to the editor's
 * handler, clears the editor's picture flags and shows a FileChooserDialog, which answers through
 * PictureChooserCallback. The button background swaps while pressed and is restored, with
 * touchBusy cleared, on every action other than down.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.FileChooserDialog;

class AddPictureTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    AddPictureTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editor.addPictureButton.setBackgroundResource(R.raw.addpicon);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                // The shared browser is built from the editor's context the first time it is
                // needed.
                if (MainOffice.fileBrowser == null) {
                    MainOffice.init(editor.context);
                }
                if (!MainOffice.initialized) {
                    MainOffice.initialized = true;
                }
                MainOffice.fileBrowser.refresh();
                // mode 9 with no save chooser open: a tap in the list wakes nobody; the answer wakes the loader
                MainOffice.fileBrowser.mode = 9;
                new PictureLoader(editor, editor.handler);
                // Both flags are cleared before the chooser is shown; PictureChooserCallback sets
                // pictureDialogClosed when the chooser answers.
                editor.pictureReady = false;
                editor.pictureInserted = false;
                // Starts at the SD card root when one exists, otherwise at internal storage, with
                // a trailing slash added to the path.
                editor.fileChooser = new FileChooserDialog(editor.context,
                        MainOffice.fileBrowser,
                        (MainOffice.fileBrowser.sdCardRoot == null ? MainOffice.fileBrowser.internalRoot.getPath() : MainOffice.fileBrowser.sdCardRoot.getPath()) + "/",
                        new PictureChooserCallback(this));
                editor.fileChooser.show();
            } catch (Throwable e) {
                Toast.makeText(editor.context,
                        "Couldn't find sd card or internal memory please mount the sd card and try again",
                        Toast.LENGTH_LONG).show();
            }
            editor.addPictureButton.setBackgroundResource(R.raw.addpic);
            System.gc();
            editor.touchBusy = false;
            return true;
        } else {
            editor.addPictureButton.setBackgroundResource(R.raw.addpic);
            System.gc();
            editor.touchBusy = false;
        }
        return false;
    }
}
