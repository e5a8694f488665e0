/*
 * Applies a picked fill colour. Code -11 only clears the popup. Any other pick colours the input
 * bar, and unless the label reads Comment, Header, Footer or Chart Title, it rewrites the selected
 * cell with its value (empty text for an empty cell) and the colour, then redraws the grid.
 */
package app.sheet;

import sibling.android.ui.ColorPickListener;

/** The fill colour picked: the cell's background, or the bar's while it edits text. */
class FillColorListener extends ColorPickListener {
    final ExcelView owner;

    FillColorListener(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onColorPicked(int code, int color) {
        owner.colorPopup = null;
        if (code == -11) {
            return;
        }
        owner.inputBar.backColor = color;
        owner.inputBar.setBackgroundColor(color);
        SheetView view = owner.sheetView;
        String label = owner.cellNameLabel.getText().toString();
        if (!(label.equals("Comment") || label.equals("Header") || label.equals("Footer") || label.equals("Chart Title"))) {
            Cell cell = view.cells[view.selectedRow][view.selectedColumn];
            view.setCell(cell == null || cell.value == null ? "" : cell.value, color, view.selectedRow, view.selectedColumn);
            view.invalidate();
        }
    }
}
