/*
 * Shows a long toast reporting a failed save; as a Runnable it can be posted to the UI thread from
 * other threads.
 */
package app.sheet;

import android.widget.Toast;

@SuppressWarnings("all")
class SaveErrorToastRunnable implements Runnable
{
   final ExcelView owner;

   SaveErrorToastRunnable(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void run()
   {
      Toast.makeText(owner.context, "An error occured while trying to save this file, please contact support or try again.", Toast.LENGTH_LONG).show();
   }
}
