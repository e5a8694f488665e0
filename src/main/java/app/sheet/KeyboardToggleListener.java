/*
 * Toggles the soft keyboard from the keyboard button. A press shows the pressed icon. A release
 * asks ExcelView's InputMethodManager to toggle input for its window and restores the icon. Other
 * actions only restore the icon and return false.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

class KeyboardToggleListener implements View.OnTouchListener {
    final ExcelView excelView;

    KeyboardToggleListener(ExcelView excelView) {
        this.excelView = excelView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.excelView.keyboardButton.setBackgroundResource(R.raw.keyboardon);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Uses ExcelView's window token, so the toggle targets the window the sheet view is
            // attached to.
            this.excelView.inputMethodManager.toggleSoftInputFromWindow(this.excelView.getWindowToken(), 2, 0);
            this.excelView.keyboardButton.setBackgroundResource(R.raw.keyboard);
            System.gc();
            this.excelView.dirtyFlag = false;
            return true;
        } else {
            this.excelView.keyboardButton.setBackgroundResource(R.raw.keyboard);
            System.gc();
            this.excelView.dirtyFlag = false;
            return false;
        }
    }
}
