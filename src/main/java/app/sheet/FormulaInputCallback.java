/*
 * Copies the sheet picked in the formula dialog into lastName, which FormulaInputDialog stores on
 * confirmation.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class FormulaInputCallback extends NameInputListener {
    final FormulaNameDialog parent;

    FormulaInputCallback(FormulaNameDialog dialog) {
        parent = dialog;
    }

    @Override
    public void onInput(String sheetName) {
        parent.parent.sheet.lastName = sheetName;
    }
}
