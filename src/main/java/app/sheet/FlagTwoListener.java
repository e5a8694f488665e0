package app.sheet;

/**
 * Passes the result to onLoadFinished.
 */
@SuppressWarnings("all")
class FlagTwoListener implements sibling.android.ui.ResultListener
{
   final ExcelView owner;

   FlagTwoListener(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void onResult(boolean flag)
   {
      owner.afterSaveAs(flag);
   }
}
