package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Unmerge cells: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class UnmergeTouchListener extends ToolTouchListener {
    UnmergeTouchListener(ExcelView owner) {
        super(owner, R.raw.unmergecells, R.raw.unmergecellson);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
