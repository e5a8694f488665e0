package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Vertical alignment: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class VerticalAlignTouchListener extends ToolTouchListener {
    VerticalAlignTouchListener(ExcelView owner) {
        super(owner, R.raw.veralign, R.raw.veralignon);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
