/*
 * Shows a long toast saying saving failed. FileTransferThread posts it to the handler when writing
 * or sending the file fails.
 */
package app.sheet;

import android.widget.Toast;

class TransferErrorToast implements Runnable {
    final FileTransferThread outer;

    TransferErrorToast(FileTransferThread filetransferthread) {
        outer = filetransferthread;
    }

    public void run() {
        Toast.makeText(outer.outer.owner.activity.context, "An error occured while Saving this file, please try again", Toast.LENGTH_LONG).show();
    }
}
