/*
 * Receives the text entered in the remote file chooser opened after login. Inputs with special
 * markers change editor state and leave the chooser open: new folder, .doc or .docx format, set or
 * clear password. Any other text is a file name that gets a .doc or .docx extension; if it already
 * exists remotely, a confirmation dialog takes over, otherwise the chooser closes and a save
 * starts. A null input means the chooser was cancelled.
 */
package sibling.android.Office;

import android.widget.Toast;

import java.io.File;
import sibling.android.ui.NameInputListener;

class FileNameListener extends NameInputListener {
    final LoginSuccessRunnable owner;

    FileNameListener(LoginSuccessRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onInput(String name) {
        // The marker checks run before the plain-name case, so input containing a marker is never
        // saved as a file name.
        if (name != null) {
            // A blank name only shows a hint; the chooser stays open for the next name.
            if (name.trim().length() == 0) {
                Toast.makeText(this.owner.owner.owner.holder.editor.context, "Please enter a name for this file first", Toast.LENGTH_LONG).show();
                return;
            } else if (name.indexOf("%newDir$") != -1) {
                // the folder name follows the first space
                String folderName = name.substring(name.indexOf(" ") + 1).trim();

                // For "%newDir$ Reports" the folder is "Reports"; with no space, indexOf gives -1
                // and the whole input is used. A failed create only shows a toast.
                try {
                    this.owner.owner.owner.holder.editor.dropboxSession.createFolder(folderName);
                } catch (Throwable e) {
                    Toast.makeText(this.owner.owner.owner.holder.editor.context, "An Error occured while trying to create the requsested Directory", Toast.LENGTH_LONG).show();
                }

                System.gc();
                this.owner.owner.owner.holder.editor.busy = false;
                return;
            } else if (name.indexOf("&%doc") != -1) {
                // Any "x" anywhere in the input selects .docx: "&%docx" sets useDocx, "&%doc"
                // clears it.
                if (name.indexOf("x") != -1) {
                    this.owner.owner.owner.holder.editor.useDocx = true;
                } else {
                    this.owner.owner.owner.holder.editor.useDocx = false;
                }
                // like the password changes, the chooser stays open and keeps its reference
                this.owner.owner.owner.holder.editor.busy = false;
                return;
            } else if (name.indexOf("%unPassword$") != -1) {
                this.owner.owner.owner.holder.editor.password = null;
                this.owner.owner.owner.holder.editor.busy = false;
                return;
            } else if (name.indexOf("%password$") != -1) {
                // the password follows the marker
                this.owner.owner.owner.holder.editor.password = name.substring("%password$".length());
                this.owner.owner.owner.holder.editor.busy = false;
                return;
            } else {
                // The name is checked as it will be saved: "report" as "report.doc" or
                // "report.docx", and "report.doc" as "report.doc.docx" when saving .docx.
                if (this.owner.owner.owner.holder.editor.dropboxSession.exists(this.owner.owner.owner.holder.editor.useDocx ? (name.indexOf(".docx") > 0 ? name : name + ".docx") : (name.indexOf(".doc") > 0 ? name : name + ".doc"))) {
                    // An existing name opens the confirmation and returns early, keeping the
                    // chooser open; the confirm listener gets the raw name and adds the extension
                    // itself.
                    this.owner.owner.owner.holder.editor.overwriteDialog = new ConfirmDialog(this.owner.owner.owner.holder.editor.context, "File Exist", "OverWrite ?");
                    this.owner.owner.owner.holder.editor.overwriteDialog.setPositive(this.owner.owner.owner.holder.editor.context, new OverwriteConfirmListener(this, name)).setNegative(this.owner.owner.owner.holder.editor.context, new OverwriteCancelListener(this));
                    this.owner.owner.owner.holder.editor.overwriteDialog.setCancelable(false);
                    this.owner.owner.owner.holder.editor.overwriteDialog.show();
                    return;
                } else {
                    if (this.owner.owner.owner.holder.editor.fileChooser != null) {
                        this.owner.owner.owner.holder.editor.fileChooser.dismiss();
                    }

                    this.owner.owner.owner.holder.editor.fileChooser = null;
                    // The chooser is closed and progress shown before the save starts; false here,
                    // against true from the confirm listener, marks a save with no existing file.
                    this.owner.owner.owner.holder.editor.showProgress(" Saving ...");
                    // An extension at index 0 counts as absent: ".docx" becomes ".docx.docx",
                    // while "report.docx" is kept even when saving .doc, since ".doc" is found at
                    // index 6.
                    if (this.owner.owner.owner.holder.editor.useDocx) {
                        if (name.indexOf(".docx") <= 0) {
                            name = name + ".docx";
                        }
                    } else if (name.indexOf(".doc") <= 0) {
                        name = name + ".doc";
                    }
                    // SaveFileThread uses only this file's name, rebuilding the path under
                    // internal storage.
                    this.owner.owner.owner.holder.editor.file = new File(name);
                    SaveController.startSave(this.owner.owner.owner, false);
                    System.gc();
                    this.owner.owner.owner.holder.editor.busy = false;
                }
            }
        } else {
            // Cancelling sets the flag, then runs the shared tail.
            this.owner.owner.owner.holder.editor.cancelled = true;
        }

        // Shared tail for the cancel and save cases.
        this.owner.owner.owner.holder.editor.fileChooser = null;
        System.gc();
        this.owner.owner.owner.holder.editor.busy = false;
    }
}
