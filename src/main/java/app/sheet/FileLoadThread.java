/*
 * Loads the file selected in MainOffice's file browser into the owning ExcelView on a background
 * thread, through XlsxReader for names ending in .xlsx and through XlsWorkbook otherwise. The
 * first sheet is read and shown first, and LoadFinishedRunnable is posted at that point; the
 * remaining sheets, names, drawings and formula registrations follow. Results reach the UI only
 * through runnables posted to owner.handler: LoadCellInitRunnable on success and
 * LoadFailedRunnable on any failure. Encrypted files are not read here; they go through the
 * password flow first, and its decrypted copy is deleted after loading.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import app.crypto.FileEncryption;
import sibling.android.Office.MainOffice;

@SuppressWarnings("all")
class FileLoadThread extends Thread
{
   final ExcelView owner;

   FileLoadThread(ExcelView excelview)
   {
	  super();
      owner = excelview;
   }

   @Override
   public void run()
   {
		// For an encrypted file the thread only calls owner.postUpdate, dismisses and clears the
		// progress dialog, and returns. Any exception from the check is swallowed, so a file that
		// cannot be checked is loaded as usual.
		try {
			// an encrypted file first has to be unlocked with its password
			if (FileEncryption.isEncrypted(MainOffice.fileBrowser.selectedFile)) {
				owner.postUpdate();
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
				return;
			}
		} catch (Throwable throwable) {
		}
      // Declared outside the try so that the failure path can still close a reader that was left
      // open.
      XlsxReader xlsxreader = null;
      try
      {
         // The previous workbook is closed and dropped before the new file is read; errors from
         // close are ignored so that they cannot block the new load.
         if(owner.workbook != null)
         {
            try
            {
               owner.workbook.close();
            }
            catch(Throwable throwable1) { }
            owner.workbook = null;
            System.gc();
         }
         owner.lastName = (owner.file = MainOffice.fileBrowser.selectedFile).getName();
         
		// xlsxFormat is true only for names longer than 5 characters ending in ".xlsx", ignoring
		// case. "a.XLSX" counts; a file named just ".xlsx" is read as xls.
		if (owner.lastName.length() > 5 && owner.lastName.substring(owner.lastName.length() - 5).toLowerCase().equals(".xlsx")) {
			owner.xlsxFormat = true;
		} else {
			owner.xlsxFormat = false;
		}
		
         // A freshly loaded document starts out unmodified, which is the state the back button
         // listener checks before leaving.
         owner.documentProperties = null;
         owner.sheetView.saved = true;
         owner.inputBar.untouched = true;
         if(owner.xlsxFormat)
         {
            // The xlsx path starts from an empty XlsWorkbook and reads its sheets through the
            // reader.
            owner.workbook = new XlsWorkbook();
            xlsxreader = new XlsxReader(owner.file, owner.sheetView);
            System.gc();
            // Every sheet is read into a fresh Worksheet built with the same fixed initial sizes.
            owner.currentSheet = xlsxreader.readSheet((short)0, new Worksheet(new int[53], new int[256], new Cell[255][52], new ArrayList(), new ArrayList(), new Hashtable(), new ArrayList(), (short)255, (short)52));
            owner.workbook.addSheet(owner.currentSheet.name);
            owner.sheetCount = (short)xlsxreader.getSheetCount();
            // This for loop has no body: its update step calls setBounds on each linker with the
            // sheet's row and column counts.
            for(Iterator it = owner.currentSheet.linkers.iterator(); it.hasNext(); ((SheetLinker)it.next()).setBounds(owner.currentSheet.rowCount, owner.currentSheet.columnCount));
            ArrayList<CellRecord> names = xlsxreader.getNames();
            if(names != null)
            {
               // names scoped to the first sheet; the others follow once all sheets are read
               for(Iterator<CellRecord> it = names.iterator(); it.hasNext();)
               {
                  CellRecord record = it.next();
                  if(record.sheetIndex == 0)
                     owner.workbook.addName(record.name, record.sheetName, record.sheetIndex, record.formula);
               }
            }
            owner.sheetView.loadXlsxSheet(owner.currentSheet.cells, owner.currentSheet.name, owner.currentSheet.rowCount, owner.currentSheet.columnCount, owner.currentSheet.columnWidths, owner.currentSheet.linkers, owner.currentSheet.rowHeights, owner.currentSheet.mergedRegions, owner.currentSheet.hyperlinks, owner.currentSheet.comments, owner.currentSheet.pictures, owner.workbook, owner.currentSheet.charts, owner.currentSheet.styles, owner.currentSheet.validations, owner.currentSheet.drawing);
            owner.documentProperties = xlsxreader.getSheetNames();
         } 
         else
         {
            owner.workbook = new XlsWorkbook(owner.file = MainOffice.fileBrowser.selectedFile, owner.sheetView);
            System.gc();
            owner.currentSheet = owner.workbook.readSheet((short)0, new Worksheet(new int[53], new int[256], new Cell[255][52], new ArrayList(), new ArrayList(), new Hashtable(), new ArrayList(), (short)255, (short)52));
            owner.sheetCount = (short)owner.workbook.getSheetCount();
            owner.sheetView.loadSheet(owner.currentSheet.cells, owner.currentSheet.name, owner.currentSheet.rowCount, owner.currentSheet.columnCount, owner.currentSheet.columnWidths, owner.currentSheet.linkers, owner.currentSheet.rowHeights, owner.currentSheet.mergedRegions, owner.currentSheet.hyperlinks, owner.currentSheet.comments, owner.currentSheet.pictures, owner.workbook, owner.currentSheet.charts, owner.currentSheet.styles, owner.currentSheet.validations, owner.currentSheet.drawing);
            // The xls path reads through the workbook itself; xlsxreader is used below only when
            // xlsxFormat is true.
            xlsxreader = null;
         }
         // One-shot flag: it is reset here, and the Dropbox download is deleted once read. Only a
         // copy in the app's working folder goes: a flag left by a cancelled or failed Dropbox
         // open must not take a file of the list.
         if(MainOffice.instance.deleteAfterLoad)
         {
            MainOffice.instance.deleteAfterLoad = false;
            if(owner.context.getFilesDir().equals(MainOffice.fileBrowser.selectedFile.getParentFile()))
            {
               MainOffice.fileBrowser.selectedFile.delete();
               owner.file = MainOffice.fileBrowser.selectedFile = null;
            }
         }
         // drop the decrypted copy and point back to the original file
         if(owner.password != null && MainOffice.fileBrowser.selectedFile != null)
         {
            MainOffice.fileBrowser.selectedFile.delete();
            MainOffice.fileBrowser.selectedFile = owner.file = owner.tempFile;
            owner.tempFile = null;
         }
         // Posted before the other sheets are read, so the first sheet is usable while this thread
         // keeps loading the rest.
         owner.handler.post(new LoadFinishedRunnable(this));
         int j;
         // Sheets from an earlier document are released before the map is cleared. The loop reads
         // keys 0 to size-1, and the puts below keep those keys contiguous.
         for(j = 0; j < owner.sheetMap.size(); j++)
            ((Worksheet)owner.sheetMap.get(j)).release();

         owner.sheetMap.clear();
         owner.sheetMap.put(Integer.valueOf(0), owner.currentSheet);
         
         // Covers sheets 1 to sheetCount-1, so it does not run for a single-sheet file. Only the
         // xlsx path adds each sheet to the view and sets its linker bounds here.
         for(j = 1; j < owner.sheetCount; j++)
            if(owner.xlsxFormat)
            {
               Worksheet worksheet = xlsxreader.readSheet((short)j, new Worksheet(new int[53], new int[256], new Cell[255][52], new ArrayList(), new ArrayList(), new Hashtable(), new ArrayList(), (short)255, (short)52));
               owner.sheetMap.put(Integer.valueOf(j), worksheet);
               owner.sheetView.addSheet(worksheet);
               for(Iterator it = worksheet.linkers.iterator(); it.hasNext(); ((SheetLinker)it.next()).setBounds(worksheet.rowCount, worksheet.columnCount));
            } 
            else
            {
               owner.sheetMap.put(Integer.valueOf(j), owner.workbook.readSheet((short)j, new Worksheet(new int[53], new int[256], new Cell[255][52], new ArrayList(), new ArrayList(), new Hashtable(), new ArrayList(), (short)255, (short)52)));
            }

         if(owner.xlsxFormat)
         {
            try
            {
               // Names scoped to other sheets are added once every sheet exists. A failure here is
               // ignored, so the document still opens without them.
               ArrayList<CellRecord> names = xlsxreader.getNames();
               if(names != null)
               {
                  for(Iterator<CellRecord> it = names.iterator(); it.hasNext();)
                  {
                     CellRecord record = it.next();
                     if(record.sheetIndex != 0)
                        owner.workbook.addName(record.name, record.sheetName, record.sheetIndex, record.formula);
                  }
               }
            }
            catch(Throwable throwable4) { }
         }
         try
         {
            if(owner.xlsxFormat)
            {
               // Drawings are read after all sheets are in sheetMap. The drawing for the sheet the
               // view shows replaces the view's drawing only when it is not null.
               xlsxreader.readDrawings(owner.sheetMap);
               if(((Worksheet)owner.sheetMap.get((int)owner.sheetView.sheetIndex)).drawing != null)
                  owner.sheetView.drawing = ((Worksheet)owner.sheetMap.get((int)owner.sheetView.sheetIndex)).drawing;
            }
         }
         catch(Throwable throwable5)
         {
            throwable5.printStackTrace();
         }
         if(owner.xlsxFormat)
         {
            try
            {
               // On success the reader is closed here; on failure the catch block below closes it.
               xlsxreader.close();
               System.gc();
            }
            catch(Throwable throwable6)
            {
               throwable6.printStackTrace();
            }
         }
         // Every non-null cell that has a formula in the view's current grid is registered, with
         // the view's own row and column counts as bounds.
         for(short row = 0; row < owner.sheetView.rowCount; row++)
         {
            for(short col = 0; col < owner.sheetView.columnCount; col++)
            {
               if(owner.sheetView.cells[row][col] == null || owner.sheetView.cells[row][col].formula == null)
                  continue;
               owner.sheetView.registerFormula(owner.sheetView.cells[row][col].formula, owner.sheetView.cells[row][col].value, row, col);
            }
         }
         owner.sheetView.refresh();
         System.gc();
         // Posted last, after refresh, so that A1 is selected on the fully loaded sheet.
         owner.handler.post(new LoadCellInitRunnable(this));
         owner.dirtyFlag = false;
      }
      catch(Throwable throwable)
      {
         throwable.printStackTrace();
         // An xlsx reader left open by the failure is closed with its file.
         try
         {
            if(xlsxreader != null)
               xlsxreader.close();
         }
         catch(Throwable throwable7) { }
         // A failure anywhere in the load leaves file null and hands recovery to
         // LoadFailedRunnable, which installs a blank workbook.
         owner.file = null;
         // After a password load tempFile is the user's encrypted original: it must not be
         // deleted with the editor's temporary files.
         if(owner.password != null)
            owner.tempFile = null;
         owner.handler.post(new LoadFailedRunnable(this));
         return;
      }
   }
}
