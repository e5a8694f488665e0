/*
 * Runs when the chooser opened from the no-save choice reports back. Like OpenFileCallback, it
 * ignores the string, clears the dialog reference, restores the open icon, sets printing and wakes
 * one thread waiting on ExcelView.TRUE_VALUE.
 */
package app.sheet;

import sibling.android.Office.R;
import sibling.android.ui.NameInputListener;

class OpenFileDoneListener extends NameInputListener {
    final OpenFileChooserListener chooserListener;

    OpenFileDoneListener(OpenFileChooserListener chooserListener) {
        this.chooserListener = chooserListener;
    }

    @Override
    public void onInput(String type) {
        this.chooserListener.openListener.excelView.fileChooserDialog = null;
        this.chooserListener.openListener.excelView.openButton.setBackgroundResource(R.raw.open);
        System.gc();
        this.chooserListener.openListener.excelView.printing = true;
        synchronized (ExcelView.TRUE_VALUE) {
            ExcelView.TRUE_VALUE.notify();
        }
    }
}
