/*
 * Cut-cells toolbar button: on release with a selection it replaces owner.copiedCells with a
 * ClipboardData built in cut mode and calls sheetView.moved(). While CellLock.active is set, only
 * the pressed and idle images change. A down action without a selection shows a toast and returns
 * false, so the view does not receive the rest of that gesture.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import sibling.android.Office.R;
import sibling.android.common.CellLock;

class CutCellTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	CutCellTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	// With a cell lock held, down and up are consumed and other actions return false, but
     	// nothing is cut.
     	if (CellLock.active !=null) {
     		if (event  .getAction() == MotionEvent.ACTION_DOWN) {
     			owner.cutCellButton.setBackgroundResource(R.raw.cutcellon);
       			return true;
     		}
     		else if (event  .getAction() == MotionEvent.ACTION_UP) {
     			owner.cutCellButton.setBackgroundResource(R.raw.cutcell);
     			System.gc();
     			owner.dirtyFlag=false;
     			return true;
     		}
     		else {
   	 			owner.cutCellButton.setBackgroundResource(R.raw.cutcell);
   	 			System.gc();
   	 			owner.dirtyFlag=false;
       			
   	 			return false;
     		}
     	}
     	
		if (event  .getAction() == MotionEvent.ACTION_DOWN) {
			if(!owner.sheetView.hasSelection) {
				Toast.makeText(owner.context, "Please select cells to cut first", Toast.LENGTH_SHORT).show();	 
				return false;
			}
			else {
     			owner.cutCellButton.setBackgroundResource(R.raw.cutcellon);
       			
     			return true;
			}
		}
		else {
			// Non-down actions without a selection skip this block and reach the final true,
			// leaving the image unchanged.
			if(owner.sheetView.hasSelection) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
	    			owner.cutCellButton.setBackgroundResource(R.raw.cutcell);
					
					// The old snapshot is closed first; an exception while closing is swallowed
					// and the field is replaced anyway.
					if (owner.copiedCells != null) {
						try {
							owner.copiedCells.close();
							owner.copiedCells = null;
						}
					    catch (Throwable tx) {}
					}
					
					// The final true marks a cut, and unlike copy the emptied cells are stored and redrawn.
					// Bounds are cast to short.
					owner.copiedCells= new ClipboardData(owner.sheetView.sheet,(short) owner.sheetView.startRow,(short) owner.sheetView.startCol,(short) owner.sheetView.endRow,(short) owner.sheetView.endCol, true);
				    Toast.makeText(owner.context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
				    // The redraw comes after the clipboard already holds the cut range.
				    owner.sheetView.moved();
					
					System.gc();
					owner.dirtyFlag=false;
		    	
		    		return true;
				}
				else {
	    			owner.cutCellButton.setBackgroundResource(R.raw.cutcell);
	    			System.gc();
	    			owner.dirtyFlag=false;
	    			
		    		return false;
				}
			}
				
			
			
			
		}
		
		// Only non-down actions with no selection get here, and they are consumed.
		return true;
	}

}
