/*
 * Lowers the current font size by one shown point from the font-size-down button. The new size in
 * ExcelView.fontSize goes to inputBar for kind-49 cells and for the Comment, Header, Footer and
 * Chart Title labels. Otherwise it goes onto the selected grid cell, which is created if missing,
 * rebuilt and redrawn. The size label then shows half the stored value and the button icon is
 * restored.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

class FontSizeDownListener implements View.OnTouchListener {
    final ExcelView excelView;

    FontSizeDownListener(ExcelView excelView) {
        this.excelView = excelView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press only shows the pressed icon. Nothing changes until
        // release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.excelView.fontSizeDownButton.setBackgroundResource(R.raw.adownon);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The stored size is twice the shown size, so one press lowers the label by one, down
            // to 1. For example, 24 becomes 22, which shows as 11.
            this.excelView.fontSize = (short) Math.max(2, this.excelView.fontSize - 2);
            // Empty cells and cells whose kind is not 49 take this branch. A kind-49 cell always
            // sends the size to inputBar.
            if (this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn] == null || (this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn] != null && this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].formatIndex != 49)) {
                // The size is applied even when the floor left fontSize unchanged at 2. The label
                // text is kept in lastName before the test.
                this.excelView.lastName = this.excelView.cellNameLabel.getText().toString();
                // These four labels name text edited in inputBar, so the grid is untouched for
                // them; selection mode takes setTextSizeSel.
                if (this.excelView.lastName.equals("Comment") || this.excelView.lastName.equals("Header") || this.excelView.lastName.equals("Footer") || this.excelView.lastName.equals("Chart Title")) {
                    if (this.excelView.inputBar.wordMode) {
                        this.excelView.inputBar.setTextSizeSel(this.excelView.fontSize);
                    } else {
                        this.excelView.inputBar.setTextSize(this.excelView.fontSize);
                    }
                } else {
                    if (this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn] == null) {
                        // A blank position gets a Cell, column before row, so it can hold the
                        // size.
                        this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn] = new Cell(this.excelView.sheetView.selectedColumn, this.excelView.sheetView.selectedRow);
                    }
                    // The doubled value is stored as is, for example 22 for a label of 11.
                    this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].fontSize = this.excelView.fontSize;
                    // The cell is rebuilt from its non-empty formula, else its value, with its
                    // style, then redrawn.
                    this.excelView.sheetView.updateCell((this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].formula == null || this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].formula.length() <= 0) ? this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].value : this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].formula, this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].style, this.excelView.sheetView.selectedRow, this.excelView.sheetView.selectedColumn);
                    this.excelView.sheetView.invalidate();
                }
            } else if (this.excelView.inputBar.wordMode) {
                this.excelView.inputBar.setTextSizeSel(this.excelView.fontSize);
            } else {
                this.excelView.inputBar.setTextSize(this.excelView.fontSize);
            }
            // The stored value is halved with integer division: 22 shows 11, and the floor of 2
            // shows 1.
            this.excelView.fontSizeLabel.setText(String.valueOf(this.excelView.fontSize / 2));
            this.excelView.fontSizeDownButton.setBackgroundResource(R.raw.adown);
            System.gc();
            this.excelView.dirtyFlag = false;
            return true;
        } else {
            // Moves and cancels restore the normal icon without changing the size and report the
            // event unhandled.
            this.excelView.fontSizeDownButton.setBackgroundResource(R.raw.adown);
            System.gc();
            this.excelView.dirtyFlag = false;
            return false;
        }
    }
}
