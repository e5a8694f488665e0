/*
 * Opens a list of number-format kinds under the button; the pick goes to TypePickCallback.
 */
package app.sheet;

import android.view.View;
import sibling.android.ui.ListPopup;

import sibling.android.Office.R;

/** Number format: picks a kind, then its format for the selected cell. */
class TypeTouchListener extends ToolTouchListener {
    TypeTouchListener(ExcelView owner) {
        super(owner, R.raw.type, R.raw.typeon);
    }

    @Override
    void act(View view) {
        int[] loc = new int[2];
        // The button's screen x and the toolbar height place the popup, and the same point goes to
        // the callback.
        view.getLocationOnScreen(loc);
        owner.listDialog = new ListPopup(owner.context, TypePickCallback.TYPES, new TypePickCallback(owner, loc[0], owner.toolbarHeight));
        owner.listDialog.showAt(loc[0], owner.toolbarHeight, 250, 400, view.getWidth());
    }
}
