/*
 * Posted by FileLoadThread after the first sheet is shown. It resets the sheet layout, updates the
 * sheet label and dismisses the progress dialog, clearing the field even when dismiss throws.
 */
package app.sheet;

@SuppressWarnings("all")
class LoadFinishedRunnable implements Runnable
{
   final FileLoadThread owner;

   LoadFinishedRunnable(FileLoadThread filethread)
   {
      owner = filethread;
   }

   @Override
   public void run()
   {
      owner.owner.sheetView.resetLayout();
      owner.owner.updateSheetLabel();
      try
      {
         if(owner.owner.progressDialog != null)
            owner.owner.progressDialog.dismiss();
      }
      catch(Throwable throwable)
      {
         throwable.printStackTrace();
      }
      owner.owner.progressDialog = null;
	  System.gc();
	  System.gc();
   }
}
