/*
 * Toolbar button that adds a sheet through the owner, which also shows it.
 */
package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Adds a sheet and shows it. */
class NewPageTouchListener extends ToolTouchListener {
    NewPageTouchListener(ExcelView owner) {
        super(owner, R.raw.newpage, R.raw.newpageon);
    }

    @Override
    void act(View view) {
        owner.addNewSheet();
    }
}
