/*
 * Shows the first sheet by starting the worker on index 0, skipped when the first sheet is already
 * shown.
 */
package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Shows the first sheet. */
class FirstPageTouchListener extends ToolTouchListener {
    FirstPageTouchListener(ExcelView owner) {
        super(owner, R.raw.first, R.raw.firston);
    }

    @Override
    void act(View view) {
        if (owner.sheetView.sheetIndex > 0) owner.startWorker((short) 0);
    }
}
