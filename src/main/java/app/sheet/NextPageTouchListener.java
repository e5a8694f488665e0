/*
 * Toolbar button that moves one sheet forward by starting the owner's worker on the next index.
 */
package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Shows the sheet after this one. */
class NextPageTouchListener extends ToolTouchListener {
    NextPageTouchListener(ExcelView owner) {
        super(owner, R.raw.next, R.raw.nexton);
    }

    @Override
    void act(View view) {
        // Skipped on the final sheet; with 3 sheets, index 2 stays and index 0 goes to 1.
        if (owner.sheetView.sheetIndex < owner.sheetCount - 1) owner.startWorker((short) (owner.sheetView.sheetIndex + 1));
    }
}
