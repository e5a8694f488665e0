/*
 * Handles each answer of the save-name chooser. A folder request, a blank name and the password or
 * "&%" answers keep the chooser open. Anything else closes it and wakes any thread waiting on
 * EditorToolbar.lock. A name then starts the save into the file browser's current folder.
 */
package valdeDex;

import android.widget.Toast;

import java.io.File;

import sibling.android.Office.MainOffice;
import sibling.android.ui.NameInputListener;

/** The save chooser's answers: a new folder, or the name to save as (.pptx added); null closes it. */
class SaveNameCallback extends NameInputListener {
    final EditorToolbar owner;

    SaveNameCallback(EditorToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String n) {
        if (n != null && n.startsWith("%newDir$")) {
            try {
                // The folder name is the text after the first space.
                MainOffice.fileBrowser.createDirectory(n.substring(n.indexOf(' ') + 1).trim());
                MainOffice.fileBrowser.refresh();
            } catch (Throwable e) {
                Toast.makeText(owner.context, "An Error occured while trying to create the Folder", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (n != null && n.trim().length() == 0) {
            Toast.makeText(owner.context, "Please enter a file Name first", Toast.LENGTH_LONG).show();
            return;
        }
        if (n != null && (n.startsWith("&%") || n.startsWith("%password$") || n.startsWith("%unPassword$"))) {
            return;
        }
        // A null answer clears exitOnSave, so closing without a name never leaves the editor.
        owner.exitOnSave &= n != null;
        if (owner.fileChooser != null) {
            owner.fileChooser.dismiss();
            owner.fileChooser = null;
        }
        synchronized (EditorToolbar.lock) {
            EditorToolbar.lock.notify();
        }
        if (n != null) {
            n = n.trim();
            // The extension check ignores case: "deck" becomes deck.pptx, while "Deck.PPTX" is
            // kept as typed.
            owner.save(new File(MainOffice.fileBrowser.currentDir, n.toLowerCase().endsWith(".pptx") ? n : n + ".pptx"));
        }
    }
}
