package app.sheet;

import sibling.android.ui.NameInputListener;

/** The sheet settings' one entry: switches toolbarVisible and keeps it. */
class SheetSettingsCallback extends NameInputListener {
    final ExcelView owner;

    SheetSettingsCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.toolDialog = null;
        if (s != null) {
            owner.toolbarVisible = !owner.toolbarVisible;
            owner.saveSettingsNow();
        }
    }
}
