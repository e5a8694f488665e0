/*
 * Touch handler for the main screen's New Spreadsheet button: the button turns gray while pressed
 * and dark gray afterwards, and a release calls owner.openSheet with null, then requests garbage
 * collection.
 */
package sibling.android.Office;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/** The main screen's New Spreadsheet: opens the sheet editor on an empty workbook. */
class NewSheetTouchListener implements View.OnTouchListener {
    final MainOffice owner;

    NewSheetTouchListener(MainOffice owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.newSheetButton.setBackgroundColor(Color.GRAY);
            return true;
        }
        // Any event after the press resets the colour, so a cancelled touch unhighlights the
        // button without opening anything.
        owner.newSheetButton.setBackgroundColor(Color.DKGRAY);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.openSheet(null);
            System.gc();
            return true;
        }
        return false;
    }
}
