/*
 * Runs after a formula reference is named. Unlike the cell and area flows, the name is not checked
 * with isValidName, so any non-null value starts a new CellRecord. It opens an expanded dialog
 * pre-filled with '=' and offering every sheet, with FormulaInputDialog and FormulaInputCallback
 * as listeners.
 */
package app.sheet;

import sibling.android.ui.InputDialog;
import sibling.android.ui.NameInputListener;

class FormulaNameDialog extends NameInputListener {
    final NameTypeChooser parent;

    FormulaNameDialog(NameTypeChooser chooser) {
        parent = chooser;
    }

    @Override
    public void onInput(String value) {
        if (value != null) {
            String[] sheets = new String[parent.sheet.sheetMap.size()];
            int index = 0;
            while (index < parent.sheet.sheetMap.size()) {
                sheets[index] = ((Worksheet) parent.sheet.sheetMap.get(index)).name;
                index++;
            }
            parent.sheet.workbook.currentRecord = new CellRecord(value);
            ExcelView excelView = parent.sheet;
            InputDialog dialog = new InputDialog(parent.sheet.context, "=", "Enter the Formula", new FormulaInputDialog(this));
            // lastName starts as the default sheet, so a confirm without a sheet change still has
            // a sheet name.
            parent.sheet.lastName = parent.sheet.sheetView.defaultName;
            excelView.nameEditor = dialog.setChoices(parent.sheet.sheetView.defaultName, sheets, new FormulaInputCallback(this));
            parent.sheet.nameEditor.setExpanded(true);
            parent.sheet.nameEditor.show(300, 250);
        }
    }
}
