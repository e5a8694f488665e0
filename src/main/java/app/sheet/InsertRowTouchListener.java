package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Insert row: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class InsertRowTouchListener extends ToolTouchListener {
    InsertRowTouchListener(ExcelView owner) {
        super(owner, R.raw.insertrow, R.raw.insertrowon);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
