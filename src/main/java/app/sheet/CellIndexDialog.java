/*
 * Finishes naming a single cell once the index dialog that CellNameDialog opens returns. A null
 * value clears the editor reference and an invalid reference shows a toast. A valid reference
 * closes the editor, fills the pending CellRecord with the chosen sheet and the reference as its
 * formula, commits it and recalculates the sheet.
 */
package app.sheet;

import android.widget.Toast;

import sibling.android.ui.NameInputListener;

class CellIndexDialog extends NameInputListener {
    final CellNameDialog parent;

    CellIndexDialog(CellNameDialog dialog) {
        parent = dialog;
    }

    @Override
    public void onInput(String value) {
        // Null means cancel, so the pending record is neither filled nor committed.
        if (value == null) {
            parent.parent.sheet.nameEditor = null;
        } else if (parent.parent.sheet.isValidReference(value, true)) {
            try {
                parent.parent.sheet.nameEditor.dismiss();
                parent.parent.sheet.nameEditor = null;
                // lastName, holding the chosen sheet name, is stored as the record's sheet, with
                // that sheet's index.
                parent.parent.sheet.workbook.currentRecord.sheetName = parent.parent.sheet.lastName;
                // A sheet name getSheetIndex cannot find gives -1, which is clamped to index 0.
                parent.parent.sheet.workbook.currentRecord.sheetIndex = (short) Math.max(0, parent.parent.sheet.workbook.poiWorkbook.getSheetIndex(parent.parent.sheet.lastName));
                parent.parent.sheet.workbook.currentRecord.formula = value;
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
