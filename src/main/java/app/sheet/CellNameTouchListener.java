/*
 * Lists the workbook's defined names plus a final New entry in a popup below the toolbar;
 * CellNamePickCallback then edits the picked name, or starts a new one for New.
 */
package app.sheet;

import android.view.View;
import sibling.android.ui.ListPopup;

import sibling.android.Office.R;

/** Named cells: picks a name to edit, or New. */
class CellNameTouchListener extends ToolTouchListener {
    CellNameTouchListener(ExcelView owner) {
        super(owner, R.raw.cellname, R.raw.cellnameon);
    }

    @Override
    void act(View view) {
        // One slot more than there are records, so New always sits last.
        String[] names = new String[owner.workbook.records.size() + 1];
        for (int i = 0; i < names.length - 1; i++) names[i] = owner.workbook.records.get(i).name;
        names[names.length - 1] = "New";
        owner.listDialog = new ListPopup(owner.context, names, new CellNamePickCallback(owner));
        owner.listDialog.showAt(0, owner.toolbarHeight, 300, 400, 0);
    }
}
