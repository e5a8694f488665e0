package app.sheet;

import sibling.android.ui.NameInputListener;

/** The header part picked (Left, Center, Right): the bar now edits that header text. */
class AlignmentCallback extends NameInputListener {
    final ExcelView owner;

    AlignmentCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.listDialog = null;
        if (s != null) {
            owner.lastPath = s;
            owner.cellNameLabel.setText(label());
            owner.sheetTabs.resetFormatting();
            owner.sheetTabs.settext("");
            owner.sheetTabs.invalidate();
        }
    }

    String label() {
        return "Header";
    }
}
