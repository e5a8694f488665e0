package sibling.android.Office;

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
            owner.newSheetButton.setBackgroundResource(R.raw.newfon);
            return true;
        }
        owner.newSheetButton.setBackgroundResource(R.raw.newf);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.openSheet(null);
            System.gc();
            return true;
        }
        return false;
    }
}
