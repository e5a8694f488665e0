package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Freezes the rows and columns above and left of the selected cell, or unfreezes them. */
class FreezeTouchListener extends ToolTouchListener {
    FreezeTouchListener(ExcelView owner) {
        super(owner, R.raw.freeze, R.raw.freezeon);
    }

    @Override
    void act(View view) {
        owner.sheetView.freeze();
    }
}
