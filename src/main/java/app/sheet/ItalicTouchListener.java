package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Italic: switches it on or off for the cell, or for the bar's text. */
class ItalicTouchListener extends ToolTouchListener {
    ItalicTouchListener(ExcelView owner) {
        super(owner, 0, R.raw.italicon);
    }

    @Override
    void act(View view) {
        toggleStyle(1, owner.italicOn);
    }
}
