package app.sheet;

import android.graphics.Bitmap;

import sibling.android.Office.MainOffice;

/** On the main thread: loads the file chosen to open, or offers the chosen picture. */
class ChosenFileRunnable implements Runnable {
    final ExcelView owner;
    private final Bitmap picture;

    ChosenFileRunnable(ExcelView owner, Bitmap picture) {
        this.owner = owner;
        this.picture = picture;
    }

    @Override
    public void run() {
        if (picture != null) {
            owner.showPictureDialog(picture);
        } else {
            owner.showProgress("Loading " + MainOffice.fileBrowser.selectedFile.getName() + "...");
            owner.openFile();
        }
    }
}
