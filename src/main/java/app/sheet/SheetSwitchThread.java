/*
 * Stores the grid's sizes, cells, scroll, zoom, visible range, frozen panes, merges, hidden cells
 * and counts into the Worksheet at the shown sheet's index. It then makes the Worksheet at
 * pendingSheet current and posts SheetLoadRunnable to show it. pendingSheet must be set before
 * run, and a failed store is only printed, so the switch goes on.
 */
package app.sheet;

/** Keeps the shown sheet's state in its Worksheet, then shows the sheet pendingSheet names. */
class SheetSwitchThread extends Thread {
    final ExcelView owner;

    SheetSwitchThread(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SheetView view = owner.sheetView;
        try {
            ((Worksheet) owner.sheetMap.get((int) view.sheetIndex)).saveState(view.columnWidths, view.rowHeights, view.cells,
                    view.scrollX, view.scrollY, view.scrollScale, view.firstRow, view.firstColumn, view.lastRow,
                    view.frozenRows, view.frozenColumns, view.mergedRegions, view.hiddenCells, view.rowCount, view.columnCount);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        owner.currentSheet = (Worksheet) owner.sheetMap.get(owner.pendingSheet);
        owner.handler.post(new SheetLoadRunnable(owner));
    }
}
