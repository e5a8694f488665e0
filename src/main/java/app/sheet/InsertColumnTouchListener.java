package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Insert column: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class InsertColumnTouchListener extends ToolTouchListener {
    InsertColumnTouchListener(ExcelView owner) {
        super(owner, R.raw.insertcolumn, R.raw.insertcolumnon);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
