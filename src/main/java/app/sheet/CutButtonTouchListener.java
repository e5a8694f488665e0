package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;

/**
 * Cut button for inputBar text. Release runs cutSelection and then restores the idle image; any
 * other non-down action only resets the image.
 */
class CutButtonTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	CutButtonTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.cutButton.setBackgroundResource(R.raw.cuton);
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
    		
      		owner.inputBar.cutSelection();
    		owner.cutButton.setBackgroundResource(R.raw.cut);
    		System.gc();
    		owner.dirtyFlag=false;
    			
     	}
     	else {
	 		owner.cutButton.setBackgroundResource(R.raw.cut);
	 		System.gc();
	 		owner.dirtyFlag=false;
       		return false;
     	}
			
		return true;
	}

}
