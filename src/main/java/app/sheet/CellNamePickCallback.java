package app.sheet;

import sibling.android.ui.NameInputListener;

/** A defined name picked to edit, or New for a new one. */
class CellNamePickCallback extends NameInputListener {
    final ExcelView owner;

    CellNamePickCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.listDialog = null;
        if (s != null) {
            owner.editName(s.equals("New") ? null : s);
        }
    }
}
