package app.sheet;

/**
 * Passes the result to onSaveFinished.
 */
@SuppressWarnings("all")
class FlagOneListener implements sibling.android.ui.ResultListener
{
   final ExcelView owner;

   FlagOneListener(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void onResult(boolean flag)
   {
      owner.afterSave(flag);
   }
}
