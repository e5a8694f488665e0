package app.sheet;

import sibling.android.ui.NameInputListener;

/** The link address typed for the selected cell: kept on the cell and in the sheet's links; empty removes it. */
class HyperlinkCallback extends NameInputListener {
    final ExcelView owner;

    HyperlinkCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.nameEditor = null;
        if (s == null) {
            return;
        }
        SheetView v = owner.sheetView;
        Cell cell = v.cell(v.selectedRow, v.selectedColumn);
        s = s.trim();
        cell.hyperlink = s.length() == 0 || s.equals("http://") ? null : s;
        if (cell.hyperlink == null) {
            owner.currentSheet.hyperlinks.remove(v.getIndex());
        } else {
            owner.currentSheet.hyperlinks.put(v.getIndex(), cell.hyperlink);
        }
        v.updateCell(cell.formula == null ? cell.value : cell.formula, cell.style, v.selectedRow, v.selectedColumn);
    }
}
