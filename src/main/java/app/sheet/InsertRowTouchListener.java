package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Inserts a row above the selected cell. */
class InsertRowTouchListener extends ToolTouchListener {
    InsertRowTouchListener(ExcelView owner) {
        super(owner, R.raw.insertrow, R.raw.insertrowon);
    }

    @Override
    void act(View view) {
        owner.sheetView.insertRow();
    }
}
