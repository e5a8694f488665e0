/*
 * Shows a short Saved toast; as a Runnable it can be posted to the UI thread.
 */
package app.sheet;

import android.widget.Toast;

@SuppressWarnings("all")
class SavedToastRunnable implements Runnable
{
   final ExcelView owner;

   SavedToastRunnable(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void run()
   {
      Toast.makeText(owner.context, "Saved", Toast.LENGTH_SHORT).show();
   }
}
