/*
 * Puts owner.currentSheet's Worksheet into the grid; SheetSwitchThread posts it once the old
 * sheet's state is stored. A failed load is only printed, so the grid is still refreshed and the
 * label updated, and dirtyFlag is cleared last.
 */
package app.sheet;

/** Shows owner.currentSheet in the grid and updates the page label. */
class SheetLoadRunnable implements Runnable {
    final ExcelView owner;

    SheetLoadRunnable(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Worksheet s = owner.currentSheet;
        try {
            owner.sheetView.loadSheet(s.index, s.name, s.columnWidths, s.rowHeights, s.cells, s.pictures, s.rules, s.shapes,
                    s.changed, s.layoutChanged, s.notes, owner.workbook, s.pageSetup, s.panes, s.ranges, s.options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        owner.sheetView.refreshSheet();
        owner.updateSheetLabel();
        owner.dirtyFlag = false;
    }
}
