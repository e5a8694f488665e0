/*
 * Shows an empty password dialog sized from screen density, 2 inches wide and 0.9 inch high; at
 * 160 dpi that is 320 by 144 pixels.
 */
package app.sheet;

import sibling.android.Office.MainOffice;

@SuppressWarnings("all")
class PasswordPromptRunnable implements Runnable
{
   final ExcelView owner;

   PasswordPromptRunnable(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public void run()
   {
      (new sibling.android.ui.InputDialog(owner.context, "", "The file is password protected, Please enter a password", new PasswordEntryCallback(this))).show((int)(2F * MainOffice.resources.getDisplayMetrics().xdpi), (int)(0.9F * (float)MainOffice.resources.getDisplayMetrics().ydpi));
   }
}
