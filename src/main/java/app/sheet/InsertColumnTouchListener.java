package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Inserts a column left of the selected cell. */
class InsertColumnTouchListener extends ToolTouchListener {
    InsertColumnTouchListener(ExcelView owner) {
        super(owner, R.raw.insertcolumn, R.raw.insertcolumnon);
    }

    @Override
    void act(View view) {
        owner.sheetView.insertColumn();
    }
}
