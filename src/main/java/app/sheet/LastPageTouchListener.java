/*
 * Toolbar button that jumps to the final sheet by starting the owner's worker on index sheetCount
 * - 1.
 */
package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Shows the last sheet. */
class LastPageTouchListener extends ToolTouchListener {
    LastPageTouchListener(ExcelView owner) {
        super(owner, R.raw.last, R.raw.laston);
    }

    @Override
    void act(View view) {
        // Does nothing when the final sheet is already shown; with 3 sheets the target is index 2.
        if (owner.sheetView.sheetIndex < owner.sheetCount - 1) owner.startWorker((short) (owner.sheetCount - 1));
    }
}
