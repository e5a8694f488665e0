/*
 * Starts one of three naming flows from the entry chosen in the list dialog. Each opens a name
 * dialog whose listener keeps this chooser as its parent, and later steps reach the sheet through
 * that link. A null choice only clears the list dialog reference.
 */
package app.sheet;

import sibling.android.ui.InputDialog;
import sibling.android.ui.NameInputListener;

class NameTypeChooser extends NameInputListener {
    final ExcelView sheet;

    NameTypeChooser(ExcelView screen) {
        sheet = screen;
    }

    @Override
    public void onInput(String data) {
        if (data == null) {
            sheet.listDialog = null;
            return;
        }
        // If the list dialog cannot be dismissed, no flow starts.
        try {
            sheet.listDialog.dismiss();
            sheet.listDialog = null;
        } catch (Throwable th) {
            return;
        }
        // An unknown entry closes the list without starting anything. Only the formula flow
        // pre-fills '='.
        if (data.equals("Cell Name")) {
            new InputDialog(sheet.context, null, "Enter a name for this cell", new CellNameDialog(this)).show(300, 250);
        } else if (data.equals("Area Reference")) {
            new InputDialog(sheet.context, null, "Enter a name for this Area", new AreaNameDialog(this)).show(300, 250);
        } else if (data.equals("Formula Reference")) {
            new InputDialog(sheet.context, "=", "Enter a name for this Formula", new FormulaNameDialog(this)).show(300, 250);
        }
    }
}
