/*
 * Handles the cancel choice of the open-file prompt. It closes the prompt, restores the open icon
 * and clears menuPanel, leaving the workbook untouched.
 */
package app.sheet;

import android.view.View;

import sibling.android.Office.R;

class OpenDialogCancelListener implements View.OnClickListener {
    final OpenFileListener openListener;

    OpenDialogCancelListener(OpenFileListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void onClick(View v) {
        this.openListener.excelView.menuPanel.dismiss();
        this.openListener.excelView.openButton.setBackgroundResource(R.raw.open);
        System.gc();
        this.openListener.excelView.menuPanel = null;
    }
}
