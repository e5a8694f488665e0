package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Hyperlink: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class HyperlinkTouchListener extends ToolTouchListener {
    HyperlinkTouchListener(ExcelView owner) {
        super(owner, R.raw.hyperlink, R.raw.hyperlinkon);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
