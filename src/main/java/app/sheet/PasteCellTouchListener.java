/*
 * Pastes the snapshot held in owner.copiedCells into the current sheet selection and redraws the
 * sheet. While CellLock.active is set, the button only swaps images. A down action needs a
 * selection; without one, a toast appears and false is returned. On release, an empty clipboard or
 * a selection that doesNotFit is refused with a toast. copiedCells is not cleared here, so the
 * same snapshot can be pasted again.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import sibling.android.Office.R;
import sibling.android.common.CellLock;

/**
 * Paste-cells toolbar button. On release it pastes owner.copiedCells into the current selection.
 */
class PasteCellTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	PasteCellTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	// A held cell lock makes each action an image change only; down and up are consumed and
     	// other actions return false.
     	if (CellLock.active !=null) {
     		if (event  .getAction() == MotionEvent.ACTION_DOWN) {
     			owner.pasteCellButton.setBackgroundResource(R.raw.pastecellon);
       			return true;
     		}
     		else if (event  .getAction() == MotionEvent.ACTION_UP) {
     			owner.pasteCellButton.setBackgroundResource(R.raw.pastecell);
     			System.gc();
     			owner.dirtyFlag=false;
     			return true;
     		}
     		else {
   	 			owner.pasteCellButton.setBackgroundResource(R.raw.pastecell);
   	 			System.gc();
   	 			owner.dirtyFlag=false;
       			return false;
     		}
     	}
     	
		if (event  .getAction() == MotionEvent.ACTION_DOWN) {
			if(!owner.sheetView.hasSelection) {
				Toast.makeText(owner.context, "Please select cells to paste the copied cells", Toast.LENGTH_SHORT).show();
		     	return false;
			}
			
			owner.pasteCellButton.setBackgroundResource(R.raw.pastecellon);
      		return true;
		}
		else {
			// Non-down actions without a selection are consumed, and the image is not reset.
			if(!owner.sheetView.hasSelection) {
    			
    			return true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
    			owner.pasteCellButton.setBackgroundResource(R.raw.pastecell);
       			
			    if (owner.copiedCells == null) Toast.makeText(owner.context, "No cells has been copied yet", Toast.LENGTH_SHORT).show();
			    else  {
			    	// doesNotFit receives the same short-cast selection bounds that pasteInto gets
			    	// below.
			    	if (owner.copiedCells.doesNotFit((short) owner.sheetView.startRow,(short) owner.sheetView.startCol,(short) owner.sheetView.endRow,(short) owner.sheetView.endCol)) 
			    		Toast.makeText(owner.context, "Not enough cells selected for the copied cells, please select more cells.", Toast.LENGTH_SHORT).show();
			    	else {
					     owner.copiedCells.pasteInto(owner.sheetView.sheet,(short) owner.sheetView.startRow,(short) owner.sheetView.startCol,(short) owner.sheetView.endRow,(short) owner.sheetView.endCol);
					     // The cells take their places in the workbook and are redrawn only when actually pasted.
					     owner.sheetView.moved();
			    	}
			   }
			    
				// Runs after every release with a selection, whether the paste happened or was
				// refused.
				System.gc();
				owner.dirtyFlag=false;
	    	
	    		return true;
			}
			else {
    			owner.pasteCellButton.setBackgroundResource(R.raw.pastecell);
    			System.gc();
    			owner.dirtyFlag=false;
    			
				return false;
			}		
			
		}
		
	}

}
