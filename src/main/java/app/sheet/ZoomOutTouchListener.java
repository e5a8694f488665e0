package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Zooms the grid out a quarter step. */
class ZoomOutTouchListener extends ToolTouchListener {
    ZoomOutTouchListener(ExcelView owner) {
        super(owner, R.raw.zoomout, R.raw.zoomouton);
    }

    @Override
    void act(View view) {
        zoom(-0.25f);
    }
}
