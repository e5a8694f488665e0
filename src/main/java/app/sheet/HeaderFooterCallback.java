package app.sheet;

import sibling.android.ui.NameInputListener;

/** Header or Footer picked: asks for its left, centre or right part next. */
class HeaderFooterCallback extends NameInputListener {
    final ExcelView owner;

    HeaderFooterCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.listDialog = null;
        if (s != null) {
            owner.showSectionMenu(s.equals("Header") ? 0 : 1);
        }
    }
}
