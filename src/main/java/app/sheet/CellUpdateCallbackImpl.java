/*
 * Links cell changes to the editor UI. applyCell sets the label text and loads a cell's text,
 * style toggles and background into the input bar. simulateTap sends a synthetic release to the
 * cell-name label, so its touch handling runs as if the user had lifted a finger there.
 */
package app.sheet;

import android.os.SystemClock;
import android.view.MotionEvent;

class CellUpdateCallbackImpl extends CellUpdateCallback {
    final ExcelView sheet;

    CellUpdateCallbackImpl(ExcelView screen) {
        sheet = screen;
    }

    @Override
    public void simulateTap() {
        try {
            // Only an ACTION_UP at (10,10) is dispatched, with no matching press.
            sheet.cellNameLabel.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10.0f, 10.0f, 0));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyCell(Cell cell, String data) {
        sheet.cellNameLabel.setText(data);
        sheet.cellNameLabel.invalidate();
        // Formatting is reset first, so only this cell's flags are applied by the toggles below.
        sheet.inputBar.resetFormatting();
        if (cell != null) {
            // Cells with formatIndex 49 skip the style toggles. They load the raw value and
            // restore spans instead.
            if (cell.formatIndex != 49) {
                // Each flag maps to a fixed setbutd code: bold 0, italic 1, underline 2, strike 3.
                if (cell.bold) {
                    sheet.setbutd(0);
                }
                if (cell.italic) {
                    sheet.setbutd(1);
                }
                if (cell.underline) {
                    sheet.setbutd(2);
                }
                if (cell.strike) {
                    sheet.setbutd(3);
                }
                // Only values that differ from the defaults are applied: font size 22, font
                // "Default", text colour -16777216 (opaque black) and alignment 1.
                if (cell.fontSize != 22) {
                    sheet.setfsd(cell.fontSize);
                }
                if (!(cell.fontName == null || cell.fontName.equals("Default"))) {
                    sheet.setfontd(cell.fontName);
                }
                if (cell.textColor != -16777216) {
                    sheet.setColBut(cell.textColor);
                }
                if (cell.alignment != (short) 1) {
                    // Alignment 2 maps to code 60, and any other alignment besides 1 maps to 62.
                    sheet.setbutd(cell.alignment == (short) 2 ? 60 : 62);
                }
                if (cell.value != null) {
                    // displayText is preferred when present, but only when value is non-null.
                    sheet.inputBar.settext(cell.displayText != null ? cell.displayText : cell.value);
                } else {
                    sheet.inputBar.settext("");
                }
            } else {
                if (cell.value != null) {
                    sheet.inputBar.settext(cell.value);
                } else {
                    sheet.inputBar.settext("");
                }
                if (sheet.inputBar.text.length() > 0) {
                    sheet.inputBar.restoreSpanStates(sheet.inputBar.text.length(), false);
                }
            }
            // Whenever a cell exists, the bar's background takes the cell's bgColor, even -1.
            sheet.inputBar.backColor = cell.bgColor;
            sheet.inputBar.setBackgroundColor(sheet.inputBar.backColor);
            sheet.inputBar.setSelection(sheet.inputBar.text.length(), sheet.inputBar.text.length());
        } else {
            // With no cell, the bar is emptied and its background set to -1.
            sheet.inputBar.settext("");
            sheet.inputBar.backColor = -1;
            sheet.inputBar.setBackgroundColor(-1);
        }
        sheet.inputBar.invalidate();
        sheet.sheetView.invalidate();
    }
}
