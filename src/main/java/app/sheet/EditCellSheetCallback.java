package app.sheet;

import sibling.android.ui.NameInputListener;

/** The sheet chosen for a renamed cell name. */
class EditCellSheetCallback extends NameInputListener {
    final EditCellDialog parent;

    EditCellSheetCallback(EditCellDialog parent) {
        this.parent = parent;
    }

    @Override
    public void onInput(String sheetName) {
        parent.sheet.lastName = sheetName;
    }
}
