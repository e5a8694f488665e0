/*
 * Handles the reference typed for a renamed cell name. Null input only drops the editor, and an
 * invalid reference shows a toast and leaves the dialog open. A valid one removes the old name and
 * fills currentRecord with the sheet name EditCellSheetCallback stored in lastName, the shown
 * sheet's index and the reference. It then commits the record and recalculates the grid.
 */
package app.sheet;

import android.widget.Toast;

import sibling.android.ui.NameInputListener;

/** The new cell reference of a renamed cell name: replaces the old name with the new record. */
class EditCellIndexDialog extends NameInputListener {
    final EditCellDialog parent;
    private final String oldName;

    EditCellIndexDialog(EditCellDialog parent, String oldName) {
        this.parent = parent;
        this.oldName = oldName;
    }

    @Override
    public void onInput(String value) {
        ExcelView sheet = parent.sheet;
        if (value == null) {
            sheet.nameEditor = null;
        } else if (sheet.isValidReference(value, true)) {
            try {
                sheet.nameEditor.dismiss();
                sheet.nameEditor = null;
                sheet.workbook.removeName(oldName);
                sheet.workbook.currentRecord.sheetName = sheet.lastName;
                sheet.workbook.currentRecord.sheetIndex = sheet.sheetView.sheetIndex;
                sheet.workbook.currentRecord.formula = value;
                sheet.workbook.commitRecord();
                sheet.sheetView.recalculate();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            Toast.makeText(sheet.context, "Wrong Entry please correct this entry", Toast.LENGTH_LONG).show();
        }
    }
}
