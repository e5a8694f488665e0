package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Zooms the grid in. */
class ZoomInTouchListener extends ToolTouchListener {
    ZoomInTouchListener(ExcelView owner) {
        super(owner, R.raw.zoomin, R.raw.zoominon);
    }

    @Override
    void act(View view) {
        owner.sheetView.zoomIn();
    }
}
