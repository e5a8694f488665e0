/*
 * Email-attach button. On release it shows a progress dialog and starts AttachmentThread, which
 * saves the workbook into an aotemp folder, dismisses the dialog and opens a send chooser with the
 * file. Down and other actions only swap the button images.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;

class EmailAttachTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	EmailAttachTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.emailAttachButton.setBackgroundResource(R.raw.emailattachon);
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
      		// Needs MainOffice.fileBrowser and an available SD card. Otherwise only a toast is posted
      		// through mainHandler.
      		if (MainOffice.fileBrowser == null || !MainOffice.sdCardAvailable) {
      			// On this path the pressed image is left in place, because only the else branch
      			// resets it.
      			owner.mainHandler.post(new SdCardErrorRunnable(this));
  	    	}
   			else {
  			 	owner.showProgress("Preparing Attachment...");
  			 	
  			 	(new AttachmentThread(this)).start();
  			 			
    			// The image is reset immediately after the thread starts, while the save still
    			// runs in the background.
    			owner.emailAttachButton.setBackgroundResource(R.raw.emailattach);
    			System.gc();
    			owner.dirtyFlag=false;
    		}
  				
     	}
     	else {
	 		owner.emailAttachButton.setBackgroundResource(R.raw.emailattach);
	 		System.gc();
	 		owner.dirtyFlag=false;
       		return false;
     	}
     	
		return true;
	}

}
