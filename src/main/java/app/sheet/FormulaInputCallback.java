package app.sheet;

import sibling.android.dialogs.TextInputListener;

class FormulaInputCallback extends TextInputListener {
    final FormulaNameDialog parent;

    FormulaInputCallback(FormulaNameDialog dialog) {
        parent = dialog;
    }

    @Override
    public void onInput(String sheetName) {
        // Records the chosen sheet so FormulaInputDialog can store it.
        parent.parent.sheet.lastName = sheetName;
    }
}
