/*
 * Runs when the chooser opened directly by OpenFileListener reports back; the returned string is
 * ignored.
 */
package app.sheet;

import sibling.android.Office.R;
import sibling.android.ui.NameInputListener;

class OpenFileCallback extends NameInputListener {
    final OpenFileListener openListener;

    OpenFileCallback(OpenFileListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void onInput(String type) {
        this.openListener.excelView.fileChooserDialog = null;
        this.openListener.excelView.openButton.setBackgroundResource(R.raw.open);
        System.gc();
        // printing is set before notify, under the TRUE_VALUE lock that notify requires, so a
        // thread woken on that lock sees it.
        this.openListener.excelView.printing = true;
        synchronized (ExcelView.TRUE_VALUE) {
            ExcelView.TRUE_VALUE.notify();
        }
    }
}
