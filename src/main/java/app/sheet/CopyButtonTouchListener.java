package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;

/**
 * Copy button for inputBar text. Release runs copySelection and then restores the idle image; any
 * other non-down action only resets the image.
 */
class CopyButtonTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	CopyButtonTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.copyButton.setBackgroundResource(R.raw.copyon);
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
      		owner.inputBar.copySelection();
    		owner.copyButton.setBackgroundResource(R.raw.copy);
    		System.gc();
    		owner.dirtyFlag=false;
    			
     	}
     	else {
	 		owner.copyButton.setBackgroundResource(R.raw.copy);
	 		System.gc();
	 		owner.dirtyFlag=false;
	 		
       		return false;
     	}
			
		return true;
	}

}
