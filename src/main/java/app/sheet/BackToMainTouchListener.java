/*
 * Back button touch handling: a press shows the pressed image, and a release either prompts
 * through MainOffice when there are unsaved changes or returns to the main screen.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;

class BackToMainTouchListener implements View.OnTouchListener
{
   final ExcelView owner;

   BackToMainTouchListener(ExcelView owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event)
   {
      boolean consumed = true;
      if(event.getAction() == MotionEvent.ACTION_DOWN)
         owner.backButton.setBackgroundResource(R.raw.backtomainon);
      else
      if(event.getAction() == MotionEvent.ACTION_UP)
      {
         if(!owner.dirtyFlag)
         {
            owner.dirtyFlag = true;
            owner.backButton.setBackgroundResource(R.raw.backtomain);
            // unsaved changes: ask before leaving
            if(owner.sheetView != null && !owner.sheetView.saved || owner.inputBar != null && !owner.inputBar.untouched)
            {
               MainOffice.instance.showPrompt(412);
               owner.dirtyFlag = false;
            } else
            {
               MainOffice.instance.returnToMain();
               System.gc();
               owner.dirtyFlag = false;
            }
         }
      } else
      {
         // Other actions, such as a move or cancel, restore the normal image and return false,
         // which leaves the event unconsumed.
         owner.backButton.setBackgroundResource(R.raw.backtomain);
         System.gc();
         owner.dirtyFlag = false;
         consumed = false;
      }
      return consumed;
   }
}
