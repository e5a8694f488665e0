/*
 * Finishes a formula reference. A null value clears the editor reference, and text that fails the
 * formula check shows a toast. Otherwise it closes the editor, rewrites the formula with
 * makeAbsoluteReference, stores it with the chosen sheet name in the pending record, commits the
 * record and recalculates.
 */
package app.sheet;

import android.widget.Toast;


import sibling.android.ui.NameInputListener;

class FormulaInputDialog extends NameInputListener {
    final FormulaNameDialog parent;

    FormulaInputDialog(FormulaNameDialog dialog) {
        parent = dialog;
    }

    @Override
    public void onInput(String value) {
        if (value == null) {
            parent.parent.sheet.nameEditor = null;
        } else if (value.length() > 0 && ExcelView.isFormula(value.substring(1), parent.parent.sheet.workbook, parent.parent.sheet.sheetView.sheetIndex)) {
            try {
                parent.parent.sheet.nameEditor.dismiss();
                parent.parent.sheet.nameEditor = null;
                String fixedRef = parent.parent.sheet.makeAbsoluteReference(value);
                parent.parent.sheet.workbook.currentRecord.sheetName = parent.parent.sheet.lastName;
                // Unlike the cell and area flows, the sheet index is the current view's, not the
                // index of the sheet named in lastName.
                parent.parent.sheet.workbook.currentRecord.sheetIndex = parent.parent.sheet.sheetView.sheetIndex;
                parent.parent.sheet.workbook.currentRecord.formula = fixedRef;
                parent.parent.sheet.workbook.commitRecord();
                parent.parent.sheet.sheetView.recalculate();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            Toast.makeText(parent.parent.sheet.context, "Wrong Entry please correct this entry", Toast.LENGTH_LONG).show();
        }
    }
}
