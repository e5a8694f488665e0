/*
 * Runs on the view's handler after FileLoadThread fails. It dismisses the progress dialog, tells
 * the user, and replaces whatever was loaded with one blank sheet named New Sheet in a new, empty
 * XlsWorkbook.
 */
package app.sheet;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

@SuppressWarnings("all")
class LoadFailedRunnable implements Runnable
{
   final FileLoadThread owner;
   
   LoadFailedRunnable(FileLoadThread fileLoadThread)
   {
	  super();
      owner = fileLoadThread;
   }
   
   @Override
   public void run()
   {
      // Calling dismiss on a null dialog throws; that is ignored so that recovery still runs.
      try
      {
         owner.owner.progressDialog.dismiss();
      }
      catch(Throwable throwable) { }
      owner.owner.progressDialog = null;
      Toast.makeText(owner.owner.context, "Couldn't open the requested file please contact support or try again", Toast.LENGTH_LONG).show();
      // fall back to an empty workbook with a single sheet
       owner.owner.currentSheet = new Worksheet("New Sheet", (short)0, new int[53], new int[256], new Cell[255][52], new ArrayList(), new ArrayList(), new Hashtable(), new ArrayList(), (short)255, (short)52);
      owner.owner.currentSheet.initBlank();
      // The old workbook is closed and dropped before the new one is made, and errors from close
      // are ignored.
      if(owner.owner.workbook != null)
      {
         try
         {
            owner.owner.workbook.close();
         }
         catch(Throwable throwable1) { }
         owner.owner.workbook = null;
         System.gc();
      }
      try
      {
         owner.owner.workbook = new XlsWorkbook();
      }
      catch(Throwable throwable2)
      {
         throwable2.printStackTrace();
      }
      owner.owner.workbook.addSheet("New Sheet");
      // sheetCount, sheetMap and the workbook's sheet list all end up holding the single blank
      // sheet at index 0, which matches the key the map uses.
      owner.owner.sheetCount = 1;
     owner.owner.sheetMap.clear();
      owner.owner.sheetView.loadSheet(owner.owner.currentSheet.cells, owner.owner.currentSheet.name, owner.owner.currentSheet.rowCount, owner.owner.currentSheet.columnCount, owner.owner.currentSheet.columnWidths, owner.owner.currentSheet.linkers, owner.owner.currentSheet.rowHeights, owner.owner.currentSheet.mergedRegions, owner.owner.currentSheet.hyperlinks, owner.owner.currentSheet.comments, owner.owner.currentSheet.pictures, owner.owner.workbook, owner.owner.currentSheet.charts, owner.owner.currentSheet.styles, owner.owner.currentSheet.validations, owner.owner.currentSheet.drawing);
      owner.owner.sheetMap.put(Integer.valueOf(0), owner.owner.currentSheet);
      // The label is updated only after the map holds the new sheet.
      owner.owner.updateSheetLabel();
	  System.gc();
	  System.gc();

   }
}
