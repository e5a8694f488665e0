/*
 * Runs after a cell name is entered. A name that passes isValidName starts a new CellRecord and
 * opens an expanded index dialog pre-filled with the selected cell's index, with every sheet name
 * as a choice. CellIndexDialog handles confirmation and CellIndexInputCallback handles sheet
 * changes.
 */
package app.sheet;

import sibling.android.ui.InputDialog;
import sibling.android.ui.NameInputListener;

class CellNameDialog extends NameInputListener {
    final NameTypeChooser parent;

    CellNameDialog(NameTypeChooser chooser) {
        parent = chooser;
    }

    @Override
    public void onInput(String value) {
        if (value != null && parent.sheet.isValidName(value)) {
            String[] sheets = new String[parent.sheet.sheetMap.size()];
            int index = 0;
            while (index < parent.sheet.sheetMap.size()) {
                sheets[index] = ((Worksheet) parent.sheet.sheetMap.get(index)).name;
                index++;
            }
            parent.sheet.workbook.currentRecord = new CellRecord(value);
            ExcelView excelView = parent.sheet;
            InputDialog dialog = new InputDialog(parent.sheet.context, parent.sheet.sheetView.getIndex(), "Enter the Cell index", new CellIndexDialog(this));
            // Seeding lastName with the default sheet means a confirm without a sheet change still
            // records a sheet.
            parent.sheet.lastName = parent.sheet.sheetView.defaultName;
            excelView.nameEditor = dialog.setChoices(parent.sheet.sheetView.defaultName, sheets, new CellIndexInputCallback(this));
            parent.sheet.nameEditor.setExpanded(true);
            parent.sheet.nameEditor.show(300, 250);
        }
    }
}
