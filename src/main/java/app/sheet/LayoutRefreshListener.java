/*
 * Restores the view's zoom whenever a result arrives, whether the flag is true or false.
 */
package app.sheet;

@SuppressWarnings("all")
class LayoutRefreshListener implements sibling.android.ui.ResultListener
{
   final ExcelView owner;

   LayoutRefreshListener(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void onResult(boolean flag)
   {
      owner.restoreZoom();
   }
}
