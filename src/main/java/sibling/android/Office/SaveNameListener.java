/*
 * Checks the chooser's text in a fixed order, and the first match wins. null closes the chooser;
 * then come the directory, format and password markers, then a blank name. Any other text is a
 * file name with the chosen extension, and a name that exists goes through an overwrite prompt.
 * save closes the chooser before SaveTouchListener.startSave runs.
 */
package sibling.android.Office;

import android.widget.Toast;

import java.io.File;

import sibling.android.ui.NameInputListener;

/**
 * The Save As chooser's answers: a file name, "&%doc"/"&%docx" for the format, "%password$pw", "%unPassword$" and
 * "%newDir$ name"; null when it closed. A name that exists is asked about before it is overwritten.
 */
class SaveNameListener extends NameInputListener {
    final EditorActivity owner;

    SaveNameListener(EditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String name) {
        if (name == null) {
            owner.fileChooser = null;
            // Closing the chooser clears exitOnSave, so a later save does not leave the screen.
            owner.exitOnSave = false;
        } else if (name.indexOf("%newDir$") != -1) {
            try {
                // The directory name is the text after the first space: "%newDir$ Drafts" creates
                // Drafts.
                MainOffice.fileBrowser.createDirectory(name.substring(name.indexOf(" ") + 1).trim());
            } catch (Throwable e) {
                Toast.makeText(owner.context, "An Error occured while trying to create the requsested Directory", Toast.LENGTH_LONG).show();
            }
        } else if (name.indexOf("&%doc") != -1) {
            // Any "x" in the text picks docx: "&%docx" sets it to true and "&%doc" to false.
            owner.useDocx = name.indexOf("x") != -1;
        } else if (name.indexOf("%unPassword$") != -1) {
            owner.password = null;
        } else if (name.indexOf("%password$") != -1) {
            // Everything after the marker's length is the password: "%password$abc" gives "abc".
            owner.password = name.substring("%password$".length());
        } else if (name.trim().length() == 0) {
            Toast.makeText(owner.context, "Please enter a name for this file first", Toast.LENGTH_LONG).show();
        } else {
            // the name as it is saved: "report" becomes report.docx or report.doc
            String ext = owner.useDocx ? ".docx" : ".doc";
            // The extension check ignores case. "Report.DOCX" is kept with docx chosen, while
            // "report.doc" with docx chosen becomes "report.doc.docx".
            File file = new File(MainOffice.fileBrowser.currentDir, name.toLowerCase().endsWith(ext) ? name : name + ext);
            if (file.exists()) {
                owner.overwriteDialog = new ConfirmDialog(owner.context, "File Exist", "OverWrite ?");
                // Both buttons get a SaveOverwriteListener for the same file, told apart by the
                // true or false flag; the prompt can be closed only by a button.
                owner.overwriteDialog.setPositive(owner.context, new SaveOverwriteListener(this, file, true)).setNegative(owner.context, new SaveOverwriteListener(this, file, false));
                owner.overwriteDialog.setCancelable(false);
                owner.overwriteDialog.show();
            } else {
                save(file);
            }
        }
    }

    /**
     * Dismisses the chooser when it is open and always clears the field before the save starts.
     */
    void save(File file) {
        if (owner.fileChooser != null) {
            owner.fileChooser.dismiss();
        }
        owner.fileChooser = null;
        SaveTouchListener.startSave(owner, file);
    }
}
