/*
 * Starts editing a stored cell record. After a valid name is entered, it starts a new CellRecord.
 * It then opens an index dialog pre-filled with the formula of the record that cellIndex locates,
 * with that record's sheet preselected. EditCellIndexDialog handles confirmation and
 * EditCellSheetCallback handles sheet changes.
 */
package app.sheet;

import sibling.android.ui.InputDialog;
import sibling.android.ui.NameInputListener;

class EditCellDialog extends NameInputListener {
    final ExcelView sheet;
    private final String cellIndex;

    EditCellDialog(ExcelView screen, String index) {
        sheet = screen;
        cellIndex = index;
    }

    @Override
    public void onInput(String value) {
        if (value != null && sheet.isValidName(value)) {
            String[] sheets = new String[sheet.sheetMap.size()];
            int index = 0;
            while (index < sheet.sheetMap.size()) {
                sheets[index] = ((Worksheet) sheet.sheetMap.get(index)).name;
                index++;
            }
            sheet.workbook.currentRecord = new CellRecord(value);
            ExcelView excelView = sheet;
            // Exclamation marks are removed from the stored formula before it is shown for
            // editing.
            InputDialog dialog = new InputDialog(sheet.context, sheet.workbook.records.get(sheet.workbook.records.indexOf(cellIndex)).formula.replaceAll("!", ""), "Edit the Cell index", new EditCellIndexDialog(this, cellIndex));
            // The record's sheet becomes lastName and the initial sheet choice.
            String str = sheet.workbook.records.get(sheet.workbook.records.indexOf(cellIndex)).sheetName;
            sheet.lastName = str;
            excelView.nameEditor = dialog.setChoices(str, sheets, new EditCellSheetCallback(this));
            sheet.nameEditor.setExpanded(true);
            sheet.nameEditor.show(300, 250);
        }
    }
}
