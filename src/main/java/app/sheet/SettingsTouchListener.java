package app.sheet;

import android.view.View;
import sibling.android.ui.ListPopup;

import sibling.android.Office.R;

/** Sheet settings: whether the font list closes after a choice (toolbarVisible), kept in xls.set. */
class SettingsTouchListener extends ToolTouchListener {
    SettingsTouchListener(ExcelView owner) {
        super(owner, R.raw.settings, R.raw.settingson);
    }

    @Override
    void act(View view) {
        owner.toolDialog = new ListPopup(owner.context, new String[]{owner.toolbarVisible ? "Keep the font list open after a choice" : "Close the font list after a choice"}, new SheetSettingsCallback(owner));
        owner.toolDialog.showAt(0, owner.toolbarHeight, 400, 150, 0);
    }
}
