/*
 * Opens the category list under the touched tool and passes the tool's screen x to
 * FunctionCategoryCallback, so the function list that follows appears at the same x.
 */
package app.sheet;

import android.view.View;
import sibling.android.ui.ListPopup;

import sibling.android.Office.R;

/** Insert a function: picks a category, then the function. */
class FunctionTouchListener extends ToolTouchListener {
    FunctionTouchListener(ExcelView owner) {
        super(owner, R.raw.function, R.raw.functionon);
    }

    @Override
    void act(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        owner.listDialog = new ListPopup(owner.context, FunctionCategoryCallback.CATEGORIES, new FunctionCategoryCallback(owner, loc[0]));
        owner.listDialog.showAt(loc[0], owner.toolbarHeight, 250, 400, view.getWidth());
    }
}
