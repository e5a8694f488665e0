/*
 * Handles the Yes button of the overwrite prompt raised by SaveNameListener. It closes the prompt
 * and the save chooser, shows saving progress and names tempFile after the chosen name with the
 * sheet's extension. It then starts the sync with true.
 */
package app.sheet;

import android.view.View;

import java.io.File;

class OverwriteConfirmListener implements android.view.View.OnClickListener {
    final SaveNameListener outer;

    private final String fileName;

    OverwriteConfirmListener(SaveNameListener savenamelistener, String s) {
        outer = savenamelistener;
        fileName = s;
    }

    public void onClick(View view) {
        // Failures while closing either dialog are printed, and the save still goes ahead.
        try
        {
            outer.outer.outer.outer.owner.activity.menuPanel.dismiss();
            outer.outer.outer.outer.owner.activity.menuPanel = null;
            outer.outer.outer.outer.owner.activity.saveDialog.dismiss();
            outer.outer.outer.outer.owner.activity.saveDialog = null;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        outer.outer.outer.outer.owner.activity.showProgress(" Saving ...");
        if (outer.outer.outer.outer.owner.activity.xlsxFormat)
        {
            // The extension is added unless it is found after index 0. So budget becomes
            // budget.xlsx, budget.xlsx stays as it is, and budget.xls becomes budget.xls.xlsx.
            outer.outer.outer.outer.owner.activity.tempFile = new File(fileName.indexOf(".xlsx") > 0 ? fileName : fileName + ".xlsx");
        } else
        {
            outer.outer.outer.outer.owner.activity.tempFile = new File(fileName.indexOf(".xls") > 0 ? fileName : fileName + ".xls");
        }
        outer.outer.outer.outer.startSync(true);
        System.gc();
        // dropboxBusy is cleared as soon as startSync returns.
        outer.outer.outer.outer.owner.activity.dropboxBusy = false;
    }
}
