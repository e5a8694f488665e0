/*
 * Handles the open button. A press shows the pressed icon, and a release first settles any open
 * popups. If the workbook has unsaved changes, it asks whether to save through a ConfirmDialog
 * whose three buttons go to OpenConfirmYesListener, OpenFileChooserListener and
 * OpenDialogCancelListener. For a saved and untouched workbook it prepares the file browser and
 * shows a chooser reporting to OpenFileCallback. When a dialog opens, the pressed icon is left for
 * that dialog's listeners to restore.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.Office.ConfirmDialog;
import sibling.android.ui.FileChooserDialog;

class OpenFileListener implements View.OnTouchListener {
    final ExcelView excelView;

    OpenFileListener(ExcelView excelView) {
        this.excelView = excelView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This is the result for both press and release; only other actions report the event
        // unhandled.
        boolean z = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.excelView.openButton.setBackgroundResource(R.raw.openon);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A busy popup ends the tap with the plain icon and no dialog, and an unpinned one is
            // closed. For formatPopup only busy blocks, so a pinned format list stays open without
            // stopping the tap.
            if (this.excelView.swatchPanel != null) {
                if (this.excelView.swatchPanel.busy) {
                    this.excelView.dirtyFlag = false;
                    this.excelView.openButton.setBackgroundResource(R.raw.open);
                    return true;
                } else if (!this.excelView.swatchPanel.pinned) {
                    this.excelView.swatchPanel.dismiss();
                    this.excelView.swatchPanel = null;
                }
            }
            if (this.excelView.fontPopup != null) {
                if (this.excelView.fontPopup.busy) {
                    this.excelView.dirtyFlag = false;
                    this.excelView.openButton.setBackgroundResource(R.raw.open);
                    return true;
                } else if (!this.excelView.fontPopup.pinned) {
                    this.excelView.fontPopup.dismiss();
                    this.excelView.fontPopup = null;
                }
            }
            if (this.excelView.formatPopup != null) {
                if (this.excelView.formatPopup.busy) {
                    this.excelView.dirtyFlag = false;
                    this.excelView.openButton.setBackgroundResource(R.raw.open);
                    return true;
                } else if (!this.excelView.formatPopup.pinned) {
                    this.excelView.formatPopup.dismiss();
                    this.excelView.formatPopup = null;
                }
            }
            // The save prompt shows when the grid or the input bar has unsaved changes. Only a
            // saved, untouched workbook opens the chooser directly.
            if (!this.excelView.sheetView.saved || !this.excelView.inputBar.untouched) {
                // The dialog is kept in menuPanel, where each of the three button listeners
                // dismisses it and clears the field.
                this.excelView.menuPanel = new ConfirmDialog(this.excelView.context, "Open File", "Would you like to save the current WorkBook ?");
                this.excelView.menuPanel.setPositive(this.excelView.context, new OpenConfirmYesListener(this)).setNegative(this.excelView.context, new OpenFileChooserListener(this)).setNeutral(this.excelView.context, new OpenDialogCancelListener(this));
                this.excelView.menuPanel.setCancelable(false);
                this.excelView.menuPanel.show();
            } else {
                try {
                    if (MainOffice.fileBrowser == null) {
                        MainOffice.init(this.excelView.context);
                    }
                    MainOffice.initialized = true;
                    MainOffice.fileBrowser.refresh();
                    // The task is constructed without keeping a reference, next to exporting =
                    // true and saving = false, the same setup the no-save prompt choice performs.
                    new FileOpenTask(this.excelView, this.excelView.handler);
                    this.excelView.exporting = true;
                    this.excelView.saving = false;
                    // Unlike OpenFileChooserListener, a missing currentDir is not filled in here;
                    // the chooser simply starts in rootDir.
                    this.excelView.fileChooserDialog = new FileChooserDialog(this.excelView.context, MainOffice.fileBrowser, (MainOffice.fileBrowser.currentDir == null ? MainOffice.fileBrowser.rootDir.getPath() : MainOffice.fileBrowser.currentDir.getPath()) + "/", new OpenFileCallback(this));
                    this.excelView.fileChooserDialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(this.excelView.context, "Couldn't find sd card or internal memory please mount the sd card and try again", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Moves and cancels restore the plain icon and return false.
            this.excelView.openButton.setBackgroundResource(R.raw.open);
            System.gc();
            z = false;
        }
        return z;
    }
}
