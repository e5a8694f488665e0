/*
 * Runs after the user types a name for a new area. If isValidName accepts the name, it starts a
 * fresh CellRecord, builds a default reference from the current selection, and opens an expanded
 * index dialog that offers every sheet as a choice. AreaIndexDialog handles confirmation and
 * AreaIndexInputCallback handles sheet changes, and both work through the sheet's shared lastName
 * and nameEditor.
 */
package app.sheet;

import android.content.Context;

import sibling.android.ui.InputDialog;
import sibling.android.ui.NameInputListener;

class AreaNameDialog extends NameInputListener {
    final NameTypeChooser parent;

    AreaNameDialog(NameTypeChooser chooser) {
        parent = chooser;
    }

    @Override
    public void onInput(String value) {
        if (value != null && parent.sheet.isValidName(value)) {
            String ref;
            // Sheet names are gathered in sheetMap order to become the dialog's choices.
            String[] sheets = new String[parent.sheet.sheetMap.size()];
            int index = 0;
            while (index < parent.sheet.sheetMap.size()) {
                sheets[index] = ((Worksheet) parent.sheet.sheetMap.get(index)).name;
                index++;
            }
            parent.sheet.workbook.currentRecord = new CellRecord(value);
            ExcelView excelView = parent.sheet;
            Context context = parent.sheet.context;
            // When start and end match in both rows and columns, the selected cell's own index is
            // the default. Otherwise the range joins the start labels and the end bounds less one
            // with a colon.
            if (parent.sheet.sheetView.areaEndRow == parent.sheet.sheetView.areaStartRow && parent.sheet.sheetView.areaEndCol == parent.sheet.sheetView.areaStartCol) {
                ref = parent.sheet.sheetView.getIndex();
            } else {
                ref = parent.sheet.sheetView.colLabel(parent.sheet.sheetView.areaStartCol) + parent.sheet.sheetView.rowLabel(parent.sheet.sheetView.areaStartRow) + ":" + parent.sheet.sheetView.colLabel(parent.sheet.sheetView.areaEndCol - 1) + parent.sheet.sheetView.rowLabel(parent.sheet.sheetView.areaEndRow - 1);
            }
            InputDialog dialog = new InputDialog(context, ref, "Enter the Area Cells index", new AreaIndexDialog(this));
            // lastName is seeded with the default sheet, so confirming without touching the
            // chooser still stores a sheet name.
            parent.sheet.lastName = parent.sheet.sheetView.defaultName;
            excelView.nameEditor = dialog.setChoices(parent.sheet.sheetView.defaultName, sheets, new AreaIndexInputCallback(this));
            parent.sheet.nameEditor.setExpanded(true);
            parent.sheet.nameEditor.show(300, 250);
        }
    }
}
