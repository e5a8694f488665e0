/*
 * Handles touches on the help button with the same press image and dirtyFlag guard pattern as the
 * back button, and opens a HelpDialog on release.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;
import sibling.android.ui.HelpDialog;

@SuppressWarnings("all")
class HelpButtonTouchListener implements View.OnTouchListener
{
   final ExcelView owner;

   HelpButtonTouchListener(ExcelView excelview)
   {
      owner = excelview;
   }

   @Override
   public boolean onTouch(View view, MotionEvent motionevent)
   {
      boolean consumed = true;
      if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
      {
         owner.helpButton.setBackgroundResource(R.raw.buttonshelpon);
      } 
      else if(motionevent.getAction() == MotionEvent.ACTION_UP)
      {
         if(!owner.dirtyFlag)
         {
            owner.dirtyFlag = true;
            // An open format popup is dismissed first; then the other popups are hidden and the
            // toolbar state is saved before the dialog appears.
            if(owner.formatPopup != null && !owner.formatPopup.closed)
            {
               owner.formatPopup.dismiss();
               owner.formatPopup = null;
            }
            owner.helpButton.setBackgroundResource(R.raw.buttonshelp);
            owner.hidePopups();
            owner.saveToolbarState();
            (new HelpDialog(owner.context, ExcelView.instance, owner.twoRows, (byte)1, new HelpCloseCallback(this))).show();
            System.gc();
            owner.dirtyFlag = false;
         }
      } 
      else
      {
         // Other actions, such as a move or cancel, restore the normal image and return false,
         // which leaves the event unconsumed.
         owner.helpButton.setBackgroundResource(R.raw.buttonshelp);
         System.gc();
         owner.dirtyFlag = false;
         consumed = false;
      }
      return consumed;
   }
}
