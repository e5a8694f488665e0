package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;

/**
 * Paste button for inputBar text. Release runs pasteClipboard and then restores the idle image;
 * any other non-down action only resets the image.
 */
class PasteButtonTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	PasteButtonTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.pasteButton.setBackgroundResource(R.raw.pasteon);
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
      		owner.inputBar.pasteClipboard();
    		owner.pasteButton.setBackgroundResource(R.raw.paste);
    		System.gc();
    		owner.dirtyFlag=false;
    		
     	}
     	else {
	 		owner.pasteButton.setBackgroundResource(R.raw.paste);
	 		System.gc();
	 		owner.dirtyFlag=false;
	 		
       		return false;
     	}
			
		return true;
	}

}
