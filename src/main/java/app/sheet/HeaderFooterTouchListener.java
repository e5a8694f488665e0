/*
 * Shows a Header/Footer popup below the toolbar; HeaderFooterCallback turns the pick into section
 * 0 or 1 and then asks for Left, Center or Right.
 */
package app.sheet;

import android.view.View;
import sibling.android.ui.ListPopup;

import sibling.android.Office.R;

/** Header or footer: asks which, then which third of it. */
class HeaderFooterTouchListener extends ToolTouchListener {
    HeaderFooterTouchListener(ExcelView owner) {
        super(owner, R.raw.hdft, R.raw.hdfton);
    }

    @Override
    void act(View view) {
        owner.listDialog = new ListPopup(owner.context, new String[]{"Header", "Footer"}, new HeaderFooterCallback(owner));
        owner.listDialog.showAt(0, owner.toolbarHeight, 200, 200, 0);
    }
}
