package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Underline: switches it on or off for the cell, or for the bar's text. */
class UnderlineTouchListener extends ToolTouchListener {
    UnderlineTouchListener(ExcelView owner) {
        super(owner, 0, R.raw.underlineon);
    }

    @Override
    void act(View view) {
        toggleStyle(2, owner.underlineOn);
    }
}
