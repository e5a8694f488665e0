/*
 * Turns a picked number-format kind into an applyFormat call: it makes sure the selected cell
 * exists both in the view's grid and in the POI sheet, then passes that POI cell with the popup's
 * position.
 */
package app.sheet;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

import sibling.android.ui.NameInputListener;

/** A number-format kind picked: applyFormat on the selected cell's POI cell. */
class TypePickCallback extends NameInputListener {
    static final String[] TYPES = {"Text", "Decimal", "Currency", "Date", "Time", "Date/Time", "Percentage", "Accounting", "Scientific", "Fraction"};
    final ExcelView owner;
    private final int x, y;

    TypePickCallback(ExcelView owner, int x, int y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onInput(String s) {
        // The popup reference is dropped first, so it is cleared even when the pick is cancelled
        // with null.
        owner.listDialog = null;
        if (s == null) {
            return;
        }
        SheetView view = owner.sheetView;
        if (view.cells[view.selectedRow][view.selectedColumn] == null) {
            view.cells[view.selectedRow][view.selectedColumn] = new Cell(view.selectedColumn, view.selectedRow);
        }
        HSSFSheet sheet = owner.workbook.poiWorkbook.getSheetAt(view.sheetIndex);
        // POI's getRow and getCell return null for a row or cell never written, so missing ones
        // are created here before use.
        HSSFRow row = sheet.getRow(view.selectedRow) == null ? sheet.createRow(view.selectedRow) : sheet.getRow(view.selectedRow);
        owner.applyFormat(s, x, y, row.getCell(view.selectedColumn) == null ? row.createCell(view.selectedColumn) : row.getCell(view.selectedColumn));
    }
}
