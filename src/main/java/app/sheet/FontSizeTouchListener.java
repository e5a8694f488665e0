/*
 * Offers fifteen point sizes in a list popup below the toolbar; FontSizePickCallback doubles the
 * picked size into the stored size and applies it.
 */
package app.sheet;

import android.view.View;
import sibling.android.ui.ListPopup;

import sibling.android.Office.R;

/** The size label: picks a font size from a list. */
class FontSizeTouchListener extends ToolTouchListener {
    FontSizeTouchListener(ExcelView owner) {
        super(owner, 0, 0);
    }

    @Override
    void act(View view) {
        String[] sizes = new String[15];
        // Even sizes from 6 to 34: i = 14 gives 6 + 28 = 34.
        for (int i = 0; i < sizes.length; i++) sizes[i] = String.valueOf(6 + 2 * i);
        owner.formatPopup = new ListPopup(owner.context, sizes, new FontSizePickCallback(this));
        owner.formatPopup.showAt(0, owner.toolbarHeight, 150, 400, 0);
    }
}
