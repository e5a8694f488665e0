package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Strike: switches it on or off for the cell, or for the bar's text. */
class StrikeTouchListener extends ToolTouchListener {
    StrikeTouchListener(ExcelView owner) {
        super(owner, 0, R.raw.strikon);
    }

    @Override
    void act(View view) {
        toggleStyle(3, owner.strikeOn);
    }
}
