package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Merge cells: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class MergeTouchListener extends ToolTouchListener {
    MergeTouchListener(ExcelView owner) {
        super(owner, R.raw.mergecells, R.raw.mergecellson);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
