package app.sheet;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;

import sibling.android.Office.MainOffice;

/**
 * Waits on ExcelView.TRUE_VALUE while one of the sheet's file dialogs is open: Open (exporting),
 * Save As (saving) or Add picture (neither). When the dialog's callback sets printing, or the
 * dialog is gone, it acts on the chosen file: Open loads it, Add picture decodes it for showPictureDialog.
 */
class FileOpenTask extends Thread {
    final ExcelView owner;
    final Handler handler;

    FileOpenTask(ExcelView owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
        // Mode 3: the browser's clicks wake this waiter, not the main screen's.
        MainOffice.fileBrowser.mode = 3;
        owner.printing = false;
        setDaemon(true);
        start();
    }

    private Dialog dialog() {
        return owner.saving ? owner.printDialog : owner.exporting ? owner.fileChooserDialog : owner.pictureDialog;
    }

    @Override
    public void run() {
        boolean seen = false;
        synchronized (ExcelView.TRUE_VALUE) {
            while (!owner.printing) {
                if (dialog() != null) seen = true;
                else if (seen) break;
                try {
                    ExcelView.TRUE_VALUE.wait(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        boolean open = owner.exporting && !owner.saving, picture = !owner.exporting && !owner.saving;
        owner.printing = owner.exporting = owner.saving = false;
        File file = MainOffice.fileBrowser.selectedFile;
        if (file == null || !file.isFile()) {
            return;
        }
        if (open) {
            handler.post(new ChosenFileRunnable(owner, null));
        } else if (picture) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) handler.post(new ChosenFileRunnable(owner, bitmap));
        }
    }
}
