/*
 * Handles the numpad button. A press shows the pressed icon, and a release opens a NumpadPopup
 * wired to NumpadKeyListener or closes the open one. Every non-press action restores the plain
 * icon.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.NumpadPopup;

/**
 * Toggles the on-screen numpad popup held in numpadPopup.
 */
class NumpadToggleListener implements View.OnTouchListener {
    final ExcelView excelView;

    NumpadToggleListener(ExcelView excelView) {
        this.excelView = excelView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.excelView.keyboardOffButton.setBackgroundResource(R.raw.nkeyboardon);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A non-null numpadPopup means the numpad is open, so this press closes it instead.
            if (this.excelView.numpadPopup == null) {
                // ExcelView.instance and a key listener tied to this toggle are passed in. Key
                // code -11 from the popup clears numpadPopup without a tap here.
                this.excelView.numpadPopup = new NumpadPopup(this.excelView.context, ExcelView.instance, new NumpadKeyListener(this));
                View cc = this.excelView.keyboardOffButton;
                int[] loc = new int[2];
                cc.getLocationOnScreen(loc);
                // The popup is aligned with the button's left edge on screen, with
                // MainOffice.screenHeight as the vertical argument.
                this.excelView.numpadPopup.showAt(loc[0], MainOffice.screenHeight);
            } else {
                this.excelView.numpadPopup.dismiss();
                // The reference is cleared after dismissing so the next release builds a new
                // popup.
                this.excelView.numpadPopup = null;
            }
            this.excelView.keyboardOffButton.setBackgroundResource(R.raw.nkeyboard);
            System.gc();
            this.excelView.dirtyFlag = false;
            return true;
        } else {
            this.excelView.keyboardOffButton.setBackgroundResource(R.raw.nkeyboard);
            System.gc();
            this.excelView.dirtyFlag = false;
            return false;
        }
    }
}
