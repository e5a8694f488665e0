/*
 * Checks the name from the rename dialog, then renames. Blank or dismissed input is ignored. A
 * name matching any sheet in sheetMap, ignoring case, is refused with a toast; the shown sheet
 * counts too, so a change of case alone is refused. POI is renamed first, and the Worksheet and
 * view take the name only when POI accepts it.
 */
package app.sheet;

import android.widget.Toast;

import sibling.android.ui.NameInputListener;

/** Renames the shown sheet in the view, its Worksheet and the POI workbook. */
class SheetRenameCallback extends NameInputListener {
    final ExcelView owner;

    SheetRenameCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.nameEditor = null;
        if (s == null || s.trim().length() == 0) {
            return;
        }
        for (int i = 0; i < owner.sheetMap.size(); i++) {
            if (((Worksheet) owner.sheetMap.get(i)).name.equalsIgnoreCase(s)) {
                Toast.makeText(owner.context, "A sheet of that name exists already", Toast.LENGTH_LONG).show();
                return;
            }
        }
        try {
            owner.workbook.poiWorkbook.setSheetName(owner.sheetView.sheetIndex, s);
            owner.currentSheet.name = owner.sheetView.sheetName = s;
        } catch (Throwable e) {
            Toast.makeText(owner.context, "Invalid sheet name", Toast.LENGTH_LONG).show();
        }
    }
}
