/*
 * Toolbar button that asks the sheet view to merge the selected range and explains why when it
 * can't.
 */
package app.sheet;

import android.view.View;
import android.widget.Toast;

import sibling.android.Office.R;

/** Merges the selected range. */
class MergeTouchListener extends ToolTouchListener {
    MergeTouchListener(ExcelView owner) {
        super(owner, R.raw.mergecells, R.raw.mergecellson);
    }

    @Override
    void act(View view) {
        // merge() returning false means nothing was merged, so the user is told to select a range
        // first.
        if (!owner.sheetView.merge()) {
            Toast.makeText(owner.context, "Select the cells to merge first", Toast.LENGTH_LONG).show();
        }
    }
}
