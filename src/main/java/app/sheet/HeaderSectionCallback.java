package app.sheet;

import sibling.android.ui.NameInputListener;

/** The header part picked (Left, Center, Right): the bar now edits that header text. */
class HeaderSectionCallback extends NameInputListener {
    final ExcelView owner;

    HeaderSectionCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.listDialog = null;
        if (s != null) {
            owner.headerFooterSection = s;
            owner.cellNameLabel.setText(label());
            owner.inputBar.resetFormatting();
            // the bar shows the section's current text
            org.apache.poi.ss.usermodel.Sheet sheet = owner.workbook.poiWorkbook.getSheetAt(owner.sheetView.sheetIndex);
            org.apache.poi.ss.usermodel.HeaderFooter hf = label().equals("Header") ? sheet.getHeader() : sheet.getFooter();
            String text = s.equals("Left") ? hf.getLeft() : s.equals("Center") ? hf.getCenter() : hf.getRight();
            owner.inputBar.settext(text == null ? "" : text);
            owner.inputBar.invalidate();
        }
    }

    String label() {
        return "Header";
    }
}
