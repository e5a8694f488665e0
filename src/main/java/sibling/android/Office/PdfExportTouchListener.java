/*
 * Touch handler for the PDF export button. It shows the pressed image on touch down and, on
 * release, opens a local file chooser on external or internal storage with a PdfExportNameListener
 * for the chosen name. startExport stops editing, reads the current page and starts a
 * PdfExportThread with the path and that page.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.ui.FileChooserDialog;

class PdfExportTouchListener implements View.OnTouchListener {
    final EditorActivity owner;

    PdfExportTouchListener(EditorActivity owner) {
        super();
        this.owner = owner;
    }

    /**
     * Editing stops before the page is read, so the export thread receives the page shown.
     */
    final void startExport(String path) {
        this.owner.editor.stopEditing();
        short offset = this.owner.editor.currentPage;
        (new PdfExportThread(this, path, offset)).start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled;
        // While LicenseState.expired is set, every touch is consumed and nothing else happens.
        if (LicenseState.expired) {
            handled = true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.owner.exportButton.setBackgroundResource(R.raw.pdfexporton);
            handled = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The shared file browser is created on first use; its listener is cleared and mode
            // set before refresh so the listing it shows matches the new mode.
            try {
                if (MainOffice.fileBrowser == null) {
                    MainOffice.init(this.owner.context);
                }

                if (!MainOffice.initialized) {
                    MainOffice.initialized = true;
                }

                this.owner.connecting = true;
                this.owner.authenticated = true;
                MainOffice.fileBrowser.listener = null;
                // mode 1: a file tapped in the list only wakes the word screen's waiter
                MainOffice.fileBrowser.mode = 1;
                MainOffice.fileBrowser.refresh();
                // The SD card root is used when present, else internal storage; a root path P is
                // passed on as "P/".
                String rootPath = MainOffice.fileBrowser.sdCardRoot == null ? MainOffice.fileBrowser.internalRoot.getPath() : MainOffice.fileBrowser.sdCardRoot.getPath();
                this.owner.fileChooser = new FileChooserDialog(this.owner.context, MainOffice.fileBrowser, rootPath + "/", (byte) 3, (byte) 3, false, new PdfExportNameListener(this));
                this.owner.fileChooser.show();
            } catch (Throwable e) {
                // Any failure from init through show ends here with the storage hint, and the busy
                // flag is still cleared.
                Toast.makeText(this.owner.context, "Couldn't find sd card or internal memory please mount the sd card and try again", Toast.LENGTH_LONG).show();
            }

            System.gc();
            this.owner.busy = false;
            handled = true;
        } else {
            // Other actions, such as a move or cancel, restore the normal image and return false
            // so the event is not consumed.
            this.owner.exportButton.setBackgroundResource(R.raw.pdfexport);
            System.gc();
            this.owner.busy = false;
            handled = false;
        }

        return handled;
    }
}
