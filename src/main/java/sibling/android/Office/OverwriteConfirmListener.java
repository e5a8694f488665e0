/*
 * Handles the positive button of the overwrite confirmation: it closes both dialogs and starts a
 * save of the name typed earlier that replaces the existing remote file.
 */
package sibling.android.Office;

import android.view.View;

import java.io.File;

class OverwriteConfirmListener implements View.OnClickListener {
    private final String name;
    final FileNameListener owner;

    OverwriteConfirmListener(FileNameListener owner, String name) {
        super();
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        // Both dismissals share one try, so a failure on the first skips the chooser's; the save
        // below runs either way.
        try {
            this.owner.owner.owner.owner.holder.editor.overwriteDialog.dismiss();
            this.owner.owner.owner.owner.holder.editor.overwriteDialog = null;
            this.owner.owner.owner.owner.holder.editor.fileChooser.dismiss();
            this.owner.owner.owner.owner.holder.editor.fileChooser = null;
        } catch (Throwable ignored) {
        }

        this.owner.owner.owner.owner.holder.editor.showProgress(" Saving ...");
        // The extension step matches FileNameListener: with useDocx set, "notes" becomes
        // "notes.docx"; true then marks the save as an overwrite.
        this.owner.owner.owner.owner.holder.editor.file = new File(this.owner.owner.owner.owner.holder.editor.useDocx ? (this.name.indexOf(".docx") > 0 ? this.name : this.name + ".docx") : (this.name.indexOf(".doc") > 0 ? this.name : this.name + ".doc"));
        SaveController.startSave(this.owner.owner.owner.owner, true);
        System.gc();
        this.owner.owner.owner.owner.holder.editor.busy = false;
    }
}
