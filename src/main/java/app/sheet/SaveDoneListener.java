/*
 * Relays a finished save to ExcelView.afterSave with the success flag.
 */
package app.sheet;

/**
 * Passes the save's result to afterSave.
 */
@SuppressWarnings("all")
class SaveDoneListener implements sibling.android.ui.ResultListener
{
   final ExcelView owner;

   SaveDoneListener(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void onResult(boolean flag)
   {
      owner.afterSave(flag);
   }
}
