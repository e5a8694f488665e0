/*
 * Down shows the pressed image. Release switches inputBar between selecting its whole text and a
 * collapsed cursor at cursorEnd, redrawing sheetView each time. Other actions reset the image and
 * return false.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;

/**
 * Select-all button. Each release toggles inputBar.wordMode and redraws the sheet view.
 */
class SelectAllTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	SelectAllTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.selectAllButton.setBackgroundResource(R.raw.selectallon);
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
      		// Leaving word mode collapses the selection to cursorEnd and restores span states
      		// before the sheet is redrawn.
      		if (owner.inputBar.wordMode) {
     			owner.inputBar.wordMode= false;
     			owner.inputBar.setSelection(owner.inputBar.cursorEnd);

    			owner.inputBar.restoreSpanStates(owner.inputBar.cursorEnd,false);
     			
     			owner.sheetView.invalidate();
     		}
     		else {
     			// Entering word mode hides the single handle first, then selects from 0 to the
     			// text length, for example 0 to 5 for a five-character text, and places the
     			// handles.
     			owner.inputBar.showHandle = false;
     			owner.inputBar.wordMode= true;
     			owner.inputBar.setSelection(0, owner.inputBar.text.length());
			    owner.inputBar.placeHandles();
    			owner.sheetView.invalidate();
     		}
     		
    		owner.selectAllButton.setBackgroundResource(R.raw.selectall);
    		System.gc();
    		owner.dirtyFlag=false;
    			
     	}
     	else {
	 		owner.selectAllButton.setBackgroundResource(R.raw.selectall);
	 		System.gc();
	 		owner.dirtyFlag=false;
       		return false;
     	}
			
		return true;
	}

}
