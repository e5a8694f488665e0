/*
 * Asks the sheet view to split the merge at the selection; when unmerge returns false, a long
 * toast tells the user.
 */
package app.sheet;

import android.view.View;
import android.widget.Toast;

import sibling.android.Office.R;

/** Splits the merged range at the selected cell. */
class UnmergeTouchListener extends ToolTouchListener {
    UnmergeTouchListener(ExcelView owner) {
        super(owner, R.raw.unmergecells, R.raw.unmergecellson);
    }

    @Override
    void act(View view) {
        if (!owner.sheetView.unmerge()) {
            Toast.makeText(owner.context, "The selected cell is not merged", Toast.LENGTH_LONG).show();
        }
    }
}
