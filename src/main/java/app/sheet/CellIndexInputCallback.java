/*
 * Copies the sheet picked in the cell index dialog into lastName, where CellIndexDialog reads it
 * on confirmation.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class CellIndexInputCallback extends NameInputListener {
    final CellNameDialog parent;

    CellIndexInputCallback(CellNameDialog dialog) {
        parent = dialog;
    }

    @Override
    public void onInput(String sheetName) {
        parent.parent.sheet.lastName = sheetName;
    }
}
