/*
 * Posted by FileLoadThread once loading is done. It selects A1 by resetting the view's selected
 * row and column to 0 and showing that cell in the formula bar.
 */
package app.sheet;

@SuppressWarnings("all")
class LoadCellInitRunnable implements Runnable
{
   final FileLoadThread owner;

   LoadCellInitRunnable(FileLoadThread filethread)
   {
      owner = filethread;
   }

   @Override
   public void run()
   {
      try
      {
         // select the first cell (A1)
         owner.owner.sheetView.formulaBar.applyCell(owner.owner.sheetView.cells[0][0], owner.owner.sheetView.columnName(owner.owner.sheetView.selectedColumn = 0) + owner.owner.sheetView.rowName(owner.owner.sheetView.selectedRow = 0));
         owner.owner.sheetView.updateSelection();
      }
      catch(Throwable throwable) { }
   }
}
