/*
 * Handles the no-save choice of the open-file prompt. It closes the prompt, then prepares the
 * shared file browser, a FileOpenTask and the export flags. It then shows a file chooser whose
 * result goes to OpenFileDoneListener.
 */
package app.sheet;

import android.view.View;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.ui.FileChooserDialog;

class OpenFileChooserListener implements View.OnClickListener {
    final OpenFileListener openListener;

    OpenFileChooserListener(OpenFileListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void onClick(View v) {
        this.openListener.excelView.menuPanel.dismiss();
        // The prompt is closed before the try, so it is gone even if the browser setup fails and
        // only a toast follows.
        this.openListener.excelView.menuPanel = null;
        try {
            if (MainOffice.fileBrowser == null) {
                MainOffice.init(this.openListener.excelView.context);
            }
            MainOffice.initialized = true;
            MainOffice.fileBrowser.refresh();
            new FileOpenTask(this.openListener.excelView, this.openListener.excelView.handler);
            this.openListener.excelView.exporting = true;
            this.openListener.excelView.saving = false;
            // The chooser starts in currentDir plus a slash. When no currentDir is set it starts
            // in rootDir, which is then also stored as currentDir.
            this.openListener.excelView.fileChooserDialog = new FileChooserDialog(this.openListener.excelView.context, MainOffice.fileBrowser, (MainOffice.fileBrowser.currentDir == null ? (MainOffice.fileBrowser.currentDir = MainOffice.fileBrowser.rootDir).getPath() : MainOffice.fileBrowser.currentDir.getPath()) + "/", new OpenFileDoneListener(this));
            this.openListener.excelView.fileChooserDialog.show();
        } catch (Throwable th) {
            Toast.makeText(this.openListener.excelView.context, "Couldn't find sd card or internal memory please mount the sd card and try again", Toast.LENGTH_LONG).show();
        }
    }
}
