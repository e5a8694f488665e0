package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Zooms the grid out. */
class ZoomOutTouchListener extends ToolTouchListener {
    ZoomOutTouchListener(ExcelView owner) {
        super(owner, R.raw.zoomout, R.raw.zoomouton);
    }

    @Override
    void act(View view) {
        owner.sheetView.zoomOut();
    }
}
