package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;

/**
 * Selection button. Each release toggles sheetTabs.wordMode.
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
     		// Leaving word mode collapses the selection to its start and restores span states.
     		// Entering keeps the current range and only places handles, whereas select-all also
     		// selects the whole text.
     		if (owner.sheetTabs.wordMode) {
     			owner.sheetTabs.wordMode= false;
     			owner.sheetTabs.setSelection(owner.sheetTabs.cursorEnd);

    			owner.sheetTabs.restoreSpanStates(owner.sheetTabs.cursorEnd,false);
     			
      			owner.sheetTabs.invalidate();
     		}
     		else {
     			owner.sheetTabs.showHandle = false;
     			owner.sheetTabs.wordMode= true;
			    owner.sheetTabs.placeHandles();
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
