package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Data validation: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class DataValidationTouchListener extends ToolTouchListener {
    DataValidationTouchListener(ExcelView owner) {
        super(owner, R.raw.datavalidation, R.raw.datavalidationon);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
