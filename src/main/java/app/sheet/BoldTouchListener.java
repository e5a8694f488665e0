package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Bold: switches it on or off for the cell, or for the bar's text. */
class BoldTouchListener extends ToolTouchListener {
    BoldTouchListener(ExcelView owner) {
        super(owner, 0, R.raw.boldon);
    }

    @Override
    void act(View view) {
        toggleStyle(0, owner.boldOn);
    }
}
