package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Cell pattern: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class CellPatternTouchListener extends ToolTouchListener {
    CellPatternTouchListener(ExcelView owner) {
        super(owner, R.raw.cellpattern, R.raw.cellpatternon);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
