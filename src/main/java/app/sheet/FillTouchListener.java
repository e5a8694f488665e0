package app.sheet;

import android.view.View;
import valdeDex.SwatchPopup;

import sibling.android.Office.R;

/** Fill colour of the cell, or of the bar while it edits text. */
class FillTouchListener extends ToolTouchListener {
    FillTouchListener(ExcelView owner) {
        super(owner, R.raw.fill, R.raw.fillon);
    }

    @Override
    void act(View view) {
        SwatchPopup swatches = new SwatchPopup(owner.context, 0, owner.iconSize, new FillColorListener(owner));
        owner.colorPopup = swatches;
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        swatches.show(loc[0], owner.toolbarHeight, owner.iconSize * 8, owner.iconSize, owner.iconSize);
    }
}
