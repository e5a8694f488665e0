/*
 * Receives the font family picked in the list opened by FontFamilyTouchListener and applies it. A
 * null choice only drops ExcelView's reference to the list. Otherwise the list is closed when
 * toolbarVisible is set. The family goes to inputBar for kind-49 cells and for the Comment,
 * Header, Footer and Chart Title labels; for other cells it goes onto the selected grid cell's
 * fontName, and that cell is rebuilt and redrawn. The name box is updated last.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class FontFamilySelectListener extends NameInputListener {
    /**
     * The owning touch listener, used only to reach its ExcelView.
     */
    final FontFamilyTouchListener touchListener;

    FontFamilySelectListener(FontFamilyTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onInput(String type) {
        if (type == null) {
            // Nothing is applied and the name box keeps its text. Only the reference is cleared,
            // so the next tap on the name box builds a fresh list.
            this.touchListener.excelView.formatPopup = null;
        } else {
            // This pairs with the onItemClick override in FontFamilyTouchListener: the list is
            // closed after a pick only when toolbarVisible is set. Any failure while closing it is
            // ignored.
            if (this.touchListener.excelView.toolbarVisible) {
                try {
                    this.touchListener.excelView.formatPopup.dismiss();
                    this.touchListener.excelView.formatPopup = null;
                } catch (Throwable th) {
                }
            }
            // Empty cells and cells whose kind is not 49 take this branch. Kind-49 cells always
            // pass the family to inputBar.
            if (this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn] == null || (this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn] != null && this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn].formatIndex != 49)) {
                // The label text is saved in lastName, which FontSizeDownListener also writes,
                // before it is tested.
                this.touchListener.excelView.lastName = this.touchListener.excelView.cellNameLabel.getText().toString();
                // Comment, header, footer and chart title text is edited in inputBar, so the
                // family goes there. Selection mode uses the Sel variant.
                if (this.touchListener.excelView.lastName.equals("Comment") || this.touchListener.excelView.lastName.equals("Header") || this.touchListener.excelView.lastName.equals("Footer") || this.touchListener.excelView.lastName.equals("Chart Title")) {
                    if (this.touchListener.excelView.inputBar.wordMode) {
                        this.touchListener.excelView.inputBar.setTextFamilySel(type);
                    } else {
                        this.touchListener.excelView.inputBar.setTextFamily(type);
                    }
                } else {
                    if (this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn] == null) {
                        // A blank position gets a new Cell so the font can be stored; the
                        // constructor takes column then row.
                        this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn] = new Cell(this.touchListener.excelView.sheetView.selectedColumn, this.touchListener.excelView.sheetView.selectedRow);
                    }
                    this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn].fontName = type;
                    // The cell is rebuilt from its formula when that is non-empty, else from its
                    // value, together with its style and position, and then redrawn by invalidate.
                    this.touchListener.excelView.sheetView.updateCell((this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn].formula == null || this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn].formula.length() <= 0) ? this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn].value : this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn].formula, this.touchListener.excelView.sheetView.cells[this.touchListener.excelView.sheetView.selectedRow][this.touchListener.excelView.sheetView.selectedColumn].style, this.touchListener.excelView.sheetView.selectedRow, this.touchListener.excelView.sheetView.selectedColumn);
                    this.touchListener.excelView.sheetView.invalidate();
                }
            } else if (this.touchListener.excelView.inputBar.wordMode) {
                this.touchListener.excelView.inputBar.setTextFamilySel(type);
            } else {
                this.touchListener.excelView.inputBar.setTextFamily(type);
            }
            // The box shows the chosen name even when it was applied to inputBar.
            this.touchListener.excelView.fontNameView.setText(type);
        }
    }
}
