/*
 * Receives the text colour chosen in the swatch panel. The colour button always takes it; the
 * input bar's text takes it in word mode or when the name label shows Comment, Header, Footer or
 * Chart Title, and otherwise the selected cell does, with a Cell made if the slot is empty.
 */
package app.sheet;

import sibling.android.ui.ColorPickListener;

/** The text colour picked: the button shows it and the cell, or the bar's text, takes it. */
class PreviewSwatchSelectListener extends ColorPickListener {
    final PreviewSwatchTouchListener owner;

    PreviewSwatchSelectListener(PreviewSwatchTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onColorPicked(int code, int color) {
        ExcelView sheet = owner.excelView;
        // Dropped for every result, including the early return below.
        sheet.swatchPanel = null;
        // A code of -11 changes no colour.
        if (code == -11) {
            return;
        }
        // Set before the branch, so the button shows the colour whichever target takes it.
        sheet.setColBut(color);
        String label = sheet.cellNameLabel.getText().toString();
        // In these cases the selected cell is not touched at all.
        if (sheet.inputBar.wordMode || label.equals("Comment") || label.equals("Header") || label.equals("Footer") || label.equals("Chart Title")) {
            // Word mode colours the bar's selection through setColSel; the named labels use
            // setCol.
            if (sheet.inputBar.wordMode) sheet.inputBar.setColSel(color);
            else sheet.inputBar.setCol(color);
            sheet.inputBar.invalidate();
            return;
        }
        SheetView view = sheet.sheetView;
        // An empty slot gets a new Cell; note the constructor takes column before row.
        if (view.cells[view.selectedRow][view.selectedColumn] == null) {
            view.cells[view.selectedRow][view.selectedColumn] = new Cell(view.selectedColumn, view.selectedRow);
        }
        Cell cell = view.cells[view.selectedRow][view.selectedColumn];
        cell.textColor = color;
        // The formula is passed when non-empty, else the value; "=A1+1" passes the formula, while
        // "" passes the value.
        view.updateCell(cell.formula == null || cell.formula.length() == 0 ? cell.value : cell.formula, cell.style, view.selectedRow, view.selectedColumn);
        view.invalidate();
    }
}
