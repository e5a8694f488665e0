package app.sheet;

import sibling.android.dialogs.TextInputListener;

class CellIndexInputCallback extends TextInputListener {
    final CellNameDialog parent;

    CellIndexInputCallback(CellNameDialog dialog) {
        parent = dialog;
    }

    @Override
    public void onInput(String sheetName) {
        // Records the chosen sheet so CellIndexDialog can store it.
        parent.parent.sheet.lastName = sheetName;
    }
}
