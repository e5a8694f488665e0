/*
 * Toolbar button that moves one sheet back by starting the owner's worker on the previous index.
 */
package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Shows the sheet before this one. */
class PreviousPageTouchListener extends ToolTouchListener {
    PreviousPageTouchListener(ExcelView owner) {
        super(owner, R.raw.back, R.raw.backon);
    }

    @Override
    void act(View view) {
        // Skipped on the first sheet; from index 2 the worker is started on 1.
        if (owner.sheetView.sheetIndex > 0) owner.startWorker((short) (owner.sheetView.sheetIndex - 1));
    }
}
