/*
 * Handles the choice from the page label's list. A null choice (the list was dismissed) does
 * nothing. The rename entry opens a name dialog filled in with the shown sheet's name. Any other
 * entry is matched by exact name against sheetMap, and only a sheet other than the shown one
 * starts the worker that switches to it.
 */
package app.sheet;

import sibling.android.ui.InputDialog;
import sibling.android.ui.NameInputListener;

/** A sheet picked from the page label is shown; Rename asks for the shown sheet's new name. */
class SheetPickCallback extends NameInputListener {
    final ExcelView owner;

    SheetPickCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        // Cleared first, whatever the choice, so the editor no longer holds the closed list.
        owner.listDialog = null;
        if (s == null) {
            return;
        }
        if (s.equals(PageLabelTouchListener.RENAME)) {
            owner.nameEditor = new InputDialog(owner.context, owner.sheetView.sheetName, "Rename this sheet", new SheetRenameCallback(owner));
            owner.nameEditor.show(300, 250);
            return;
        }
        for (int i = 0; i < owner.sheetMap.size(); i++) {
            if (((Worksheet) owner.sheetMap.get(i)).name.equals(s) && i != owner.sheetView.sheetIndex) {
                owner.startWorker((short) i);
                return;
            }
        }
    }
}
