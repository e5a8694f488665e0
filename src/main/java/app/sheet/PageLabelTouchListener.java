package app.sheet;

import android.view.View;

import sibling.android.ui.ListPopup;

/** The "i/n" page label: lists the sheets to show one, and offers to rename the shown one. */
class PageLabelTouchListener extends ToolTouchListener {
    static final String RENAME = "Rename this sheet";

    PageLabelTouchListener(ExcelView owner) {
        super(owner, 0, 0);
    }

    @Override
    void act(View view) {
        String[] names = new String[owner.sheetMap.size() + 1];
        for (int i = 0; i < names.length - 1; i++) names[i] = ((Worksheet) owner.sheetMap.get(i)).name;
        names[names.length - 1] = RENAME;
        owner.listDialog = new ListPopup(owner.context, names, new SheetPickCallback(owner));
        owner.listDialog.showAt(0, owner.toolbarHeight, 300, 400, 0);
    }
}
