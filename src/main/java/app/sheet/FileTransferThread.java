/*
 * Writes the sheet to a local file in app storage and sends that file to Dropbox on a background
 * thread. Afterwards it deletes the local copy, clears tempFile and closes the progress dialog.
 * Failures are printed and reported with TransferErrorToast posted to the handler.
 */
package app.sheet;

import java.io.File;

class FileTransferThread extends Thread {
    final DropboxMenuListener outer;

    /**
     * When true the file is sent with replaceFile; when false it is sent with putFile.
     */
    private final boolean upload;

    FileTransferThread(DropboxMenuListener dropboxmenulistener, boolean flag) {
        outer = dropboxmenulistener;
        upload = flag;
    }

    public void run() {
        try {
            // Only the name of the chosen tempFile is kept. For example, a tempFile of report.xlsx
            // becomes report.xlsx inside getFilesDir(), which openFileInput can then open by its
            // bare name.
            outer.owner.activity.tempFile = new File(outer.owner.activity.context.getFilesDir(), outer.owner.activity.tempFile.getName());
            outer.owner.activity.saveToFile(outer.owner.activity.tempFile);

            if(upload) {
                outer.owner.activity.dropbox.replaceFile(outer.owner.activity.context.openFileInput(outer.owner.activity.tempFile.getName()), outer.owner.activity.tempFile);
            } else {
                outer.owner.activity.dropbox.putFile(outer.owner.activity.context.openFileInput(outer.owner.activity.tempFile.getName()), outer.owner.activity.tempFile);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            outer.owner.activity.handler.post(new TransferErrorToast(this));
        }

        // The local copy is deleted whether or not the transfer succeeded.
        new File(outer.owner.activity.context.getFilesDir(), outer.owner.activity.tempFile.getName()).delete();

        outer.owner.activity.tempFile = null;

        if (outer.owner.activity.progressDialog != null) {
            try {
                outer.owner.activity.progressDialog.dismiss();
                outer.owner.activity.progressDialog = null;
            } catch (Throwable throwable2) {
            }
        }
        // Saving ends and the sheet counts as saved on both paths.
        outer.owner.activity.saving = false;
        outer.owner.activity.sheetView.saved = true;
    }
}
