/*
 * Turns numpad key codes from the popup opened by NumpadToggleListener into edits. Negative codes
 * map to operators, parentheses, the dot, equals and backspace in inputBar, and any other code is
 * typed as its number.
 */
package app.sheet;

import sibling.android.ui.NumpadKeyCallback;

class NumpadKeyListener implements NumpadKeyCallback {
    final NumpadToggleListener toggleListener;

    NumpadKeyListener(NumpadToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onKey(short key) {
        switch (key) {
            case (short) -11:
                // Code -11 only drops the reference, so the next tap on the numpad button creates
                // a fresh popup instead of dismissing one.
                this.toggleListener.excelView.numpadPopup = null;
                return;
            case (short) -9:
                this.toggleListener.excelView.inputBar.insertText("=");
                return;
            case (short) -8:
                this.toggleListener.excelView.inputBar.insertText(")");
                return;
            case (short) -7:
                this.toggleListener.excelView.inputBar.insertText("(");
                return;
            case (short) -6:
                this.toggleListener.excelView.inputBar.insertText(".");
                return;
            case (short) -5:
                this.toggleListener.excelView.inputBar.deleteBackward();
                return;
            case (short) -4:
                this.toggleListener.excelView.inputBar.insertText("+");
                return;
            case (short) -3:
                this.toggleListener.excelView.inputBar.insertText("-");
                return;
            case (short) -2:
                this.toggleListener.excelView.inputBar.insertText("*");
                return;
            case (short) -1:
                this.toggleListener.excelView.inputBar.insertText("/");
                return;
            case (short) -99:
                // Code -99 leaves the input bar alone; it clears the sheet selection and schedules
                // a redraw.
                this.toggleListener.excelView.sheetView.clearSelection();
                this.toggleListener.excelView.sheetView.postInvalidate();
                return;
            default:
                // Digits arrive as their value, so key 7 inserts "7"; an unlisted negative code
                // such as -10 would insert "-10".
                this.toggleListener.excelView.inputBar.insertText(String.valueOf(key));
                return;
        }
    }
}
