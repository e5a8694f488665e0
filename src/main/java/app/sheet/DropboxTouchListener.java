/*
 * Dropbox toolbar button. On release the code checks for a dp.pref file in app storage. Without
 * the file, it creates a DropboxSession with DropboxAuthCallback to sign in. With the file, it
 * opens a DropdownMenu handled by DropboxMenuListener. Down shows the pressed image; other actions
 * restore the idle image and return false.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.dropbox.DropboxSession;
import sibling.android.common.DropdownMenu;
import sibling.android.common.MenuItems;

class DropboxTouchListener implements OnTouchListener{
	 final ExcelView owner;
	 /** The screen the Dropbox dialogs and threads act on. */
	 final ExcelView activity;
	
	
	DropboxTouchListener(ExcelView owner) {
		this.owner=owner;
		this.activity=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.dropboxButton.setBackgroundResource(R.raw.dropboxon);
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
     		// A missing dp.pref leads to the sign-in path instead of the menu.
     		if (!owner.context.getFileStreamPath("dp.pref").exists()) {
     			
   			 	try {
		   			owner.dropbox = new DropboxSession(owner.context, new DropboxAuthCallback(this));
		   			owner.dropboxButton.setBackgroundResource(R.raw.dropbox);
	   			}
	   			catch (Throwable ex) {
	   				// If creating the session throws, the idle image is not restored, because the
	   				// reset above is skipped.
	   				Toast.makeText(owner.context, "Couldn't connect to Dropbox, please check your internet connection and try again. (Error 3371)", Toast.LENGTH_LONG).show();
	     	    }
     		}
     		else {
       			int[] xy1= new int[2];
    			// The menu is placed at the button's screen x and the bottom of tableLayout, sized
    			// 200 by 300 scaled by MainOffice.scaleX and scaleY; the pressed image stays until
    			// DropboxMenuListener.onItemSelected restores it.
    			owner.dropboxButton.getLocationOnScreen(xy1);
   
    			//show the Dropbox menu
    			owner.dropboxMenu = new DropdownMenu(owner.context, new MenuItems(owner.context), 1, new DropboxMenuListener(this));

    			//display the menu now
    			owner.dropboxMenu.showAt(xy1[0], owner.tableLayout.getBottom(), (int) (200*MainOffice.scaleX), (int) (300*MainOffice.scaleY), owner.dropboxButton.getWidth());
    			
    			
    			System.gc();
    			owner.dirtyFlag=false;
   			}
     	}
     	else {
	 		owner.dropboxButton.setBackgroundResource(R.raw.dropbox);
	 		System.gc();
	 		owner.dirtyFlag=false;
       		return false;
     	}
     	
		return true;
	}
}
