/*
 * Relays a finished Save As to ExcelView.afterSaveAs with the success flag.
 */
package app.sheet;

/**
 * Passes the save's result to afterSaveAs.
 */
@SuppressWarnings("all")
class SaveAsDoneListener implements sibling.android.ui.ResultListener
{
   final ExcelView owner;

   SaveAsDoneListener(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void onResult(boolean flag)
   {
      owner.afterSaveAs(flag);
   }
}
