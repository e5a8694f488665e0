package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;

/**
 * Select-all button. Each release toggles sheetTabs.wordMode and redraws the sheet view.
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
      		// Leaving word mode collapses the selection to its start and restores span states.
      		// Entering it selects the whole text and places handles; for 12 characters the range
      		// is 0 to 12.
      		if (owner.sheetTabs.wordMode) {
     			owner.sheetTabs.wordMode= false;
     			owner.sheetTabs.setSelection(owner.sheetTabs.cursorEnd);

    			owner.sheetTabs.restoreSpanStates(owner.sheetTabs.cursorEnd,false);
     			
     			owner.sheetView.invalidate();
     		}
     		else {
     			owner.sheetTabs.showHandle = false;
     			owner.sheetTabs.wordMode= true;
     			owner.sheetTabs.setSelection(0, owner.sheetTabs.text.length());
			    owner.sheetTabs.placeHandles();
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
