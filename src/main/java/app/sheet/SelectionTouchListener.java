/*
 * Release either collapses inputBar to a cursor at cursorEnd or turns word mode on and places
 * handles without calling setSelection. Down shows the pressed image; other actions reset it and
 * return false.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;

/**
 * Selection button. Each release toggles inputBar.wordMode.
 */
class SelectionTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	SelectionTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.selectionButton.setBackgroundResource(R.raw.selectionon);
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
     		if (owner.inputBar.wordMode) {
     			owner.inputBar.wordMode= false;
     			owner.inputBar.setSelection(owner.inputBar.cursorEnd);

    			owner.inputBar.restoreSpanStates(owner.inputBar.cursorEnd,false);
     			
      			// This branch redraws inputBar, whereas the select-all button redraws sheetView.
      			owner.inputBar.invalidate();
     		}
     		else {
     			// The single handle is hidden before the selection handles are placed.
     			owner.inputBar.showHandle = false;
     			owner.inputBar.wordMode= true;
			    owner.inputBar.placeHandles();
     		}
    		
    		owner.selectionButton.setBackgroundResource(R.raw.selection);
    		System.gc();
    		owner.dirtyFlag=false;
    			
     	}
     	else {
	 		owner.selectionButton.setBackgroundResource(R.raw.selection);
	 		System.gc();
	 		owner.dirtyFlag=false;
       		return false;
     	}
			
		return true;
	}

}
