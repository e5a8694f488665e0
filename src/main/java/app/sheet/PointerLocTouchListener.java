/*
 * Down shows the pressed image. Release switches the inputBar handle and restores the idle image.
 * Other actions reset the image and return false.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;

/**
 * Pointer button. Each release toggles the single handle in inputBar.
 */
class PointerLocTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	PointerLocTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.pointerButton.setBackgroundResource(R.raw.pointerlocon);
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
     		       		
     		// Hiding only clears the flag and redraws; showing first leaves word mode, so a single
     		// handle is placed instead of a selection.
     		if (owner.inputBar.showHandle) {

     			owner.inputBar.showHandle = false;
     			owner.inputBar.invalidate();
     		}
     		else {
     			owner.inputBar.wordMode = false;
     			owner.inputBar.showHandle = true;
     			owner.inputBar.placeSingleHandle();       						
      		}

    		owner.pointerButton.setBackgroundResource(R.raw.pointerloc);
    		System.gc();
    		owner.dirtyFlag=false;
    			
     	}
     	else {
	 		owner.pointerButton.setBackgroundResource(R.raw.pointerloc);
	 		System.gc();
	 		owner.dirtyFlag=false;
       		return false;
     	}
     	
		return true;
	}

}
