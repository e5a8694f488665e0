/*
 * Turns on the alignment tracked by alignLeftOn from this button. Selection mode only shows a
 * toast, and a repeat tap while alignLeftOn is set does nothing. Otherwise it sets that flag,
 * clears center and right and reverts their icons. Unless the label reads Comment, Header or
 * Footer, it writes alignment 1 to the selected grid cell; it then passes 61 to
 * inputBar.applyStyleAction.
 */
package app.sheet;

import android.view.View;
import android.widget.Toast;

import sibling.android.Office.R;

class AlignTopClickListener implements View.OnClickListener {
    final ExcelView excelView;

    AlignTopClickListener(ExcelView excelView) {
        this.excelView = excelView;
    }

    @Override
    public void onClick(View v) {
        if (this.excelView.inputBar.wordMode) {
            Toast.makeText(this.excelView.context, "Cannot align while in Selection mode", Toast.LENGTH_LONG).show();
        } else if (!this.excelView.alignLeftOn) {
            try {
                this.excelView.alignLeftOn = true;
                this.excelView.alignLeftButton.setBackgroundResource(R.raw.talon);
                if (this.excelView.alignCenterOn) {
                    this.excelView.alignCenterOn = false;
                    this.excelView.alignCenterButton.setBackgroundResource(R.raw.tac);
                }
                if (this.excelView.alignRightOn) {
                    this.excelView.alignRightOn = false;
                    this.excelView.alignRightButton.setBackgroundResource(R.raw.tar);
                }
                if (!(this.excelView.cellNameLabel.getText().toString().equals("Comment") || this.excelView.cellNameLabel.getText().toString().equals("Header") || this.excelView.cellNameLabel.getText().toString().equals("Footer"))) {
                    if (this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn] == null) {
                        // A missing cell is created first so the alignment has somewhere to be
                        // stored; the constructor takes column before row.
                        this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn] = new Cell(this.excelView.sheetView.selectedColumn, this.excelView.sheetView.selectedRow);
                    }
                    this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].alignment = 1;
                    // For example, a cell with value 5 and an empty formula is rebuilt from "5",
                    // and one with formula "=B2" is rebuilt from "=B2", keeping its formula.
                    this.excelView.sheetView.updateCell((this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].formula == null || this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].formula.length() <= 0) ? this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].value : this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].formula, this.excelView.sheetView.cells[this.excelView.sheetView.selectedRow][this.excelView.sheetView.selectedColumn].style, this.excelView.sheetView.selectedRow, this.excelView.sheetView.selectedColumn);
                    this.excelView.sheetView.invalidate();
                }
                // This call runs even for Comment, Header and Footer, where it is the only effect
                // besides the flags and icons.
                this.excelView.inputBar.applyStyleAction(61);
            } catch (Exception ex) {
            }
        }
    }
}
