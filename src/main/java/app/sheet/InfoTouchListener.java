/*
 * Info button: on release it fills owner.documentProperties if needed and opens an InfoPanel below
 * the active toolbar row, and InfoCallback stores the edits when the panel closes.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import sibling.android.Office.R;
import sibling.android.common.InfoPanel;

class InfoTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	InfoTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
    	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.infoButton.setBackgroundResource(R.raw.infoon);
    	}
    	else if (event  .getAction() == MotionEvent.ACTION_UP) {
        	// The pressed image is not reset on release; InfoCallback.onClosed restores it, and
        	// any exception while building the panel is swallowed.
        	try {
    	    	if (owner.documentProperties == null) {		
    	    		// When getSheetNames also returns null, a fresh array of seven empty strings
    	    		// is used, so the panel gets no null entries.
    	    		owner.documentProperties= owner.workbook.getSheetNames();
    	    		if (owner.documentProperties == null) {
    	    			owner.documentProperties= new String[7];
    	    			
    	    			for (int i=0; i< owner.documentProperties.length;i++) {
    	    				if (owner.documentProperties[i]==null) owner.documentProperties[i]= "";
    	    			}
    	    		}
    	    	}
    			int[] xy1= new int[2];
    			owner.infoButton.getLocationOnScreen(xy1);
 
    			owner.infoPanel  = new InfoPanel(owner.context, owner.documentProperties,(owner.file != null)?owner.file.getName():null, new InfoCallback(this));
                
        		// twoRows decides which toolbar row's bottom gives the panel's y position.
        		owner.infoPanel.showAt(xy1[0], (owner.twoRows)? owner.toolbarRow2.getBottom(): owner.toolbarRow.getBottom());
	    	   
        	}
   	 		catch (Throwable ex) {}
			
			System.gc();
			
     	}
     	else {
	 		owner.infoButton.setBackgroundResource(R.raw.info);
	 		System.gc();
     		// Unlike the other buttons, this path leaves dirtyFlag untouched.
     		return false;
     	}
			
		return true;
	}

}
