package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Print of the sheet: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class PrintTouchListener extends ToolTouchListener {
    PrintTouchListener(ExcelView owner) {
        super(owner, R.raw.print, R.raw.printon);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
