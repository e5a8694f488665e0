/*
 * Copy-cells toolbar button: on release it snapshots the selected sheet range into
 * owner.copiedCells as a ClipboardData, closing any earlier snapshot first. While CellLock.active
 * is set, the button only swaps its pressed and idle images and copies nothing. Down shows the
 * pressed image only when a selection exists; otherwise it shows a toast and falls through to the
 * final false.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import sibling.android.Office.R;
import sibling.android.common.CellLock;

class CopyCellTouchListener implements OnTouchListener{
	 final ExcelView owner;
	
	
	CopyCellTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {

     	// A held cell lock turns each action into an image change only: down and up are consumed,
     	// other actions return false.
     	if (CellLock.active !=null) {
     		if (event  .getAction() == MotionEvent.ACTION_DOWN) {
     			owner.copyCellButton.setBackgroundResource(R.raw.copycellon);
       			return true;
     		}
     		else if (event  .getAction() == MotionEvent.ACTION_UP) {
     			owner.copyCellButton.setBackgroundResource(R.raw.copycell);
     			System.gc();
     			owner.dirtyFlag=false;
     			return true;
     		}
     		else {
   	 			owner.copyCellButton.setBackgroundResource(R.raw.copycell);
   	 			System.gc();
   	 			owner.dirtyFlag=false;
       			return false;
     		}
     	}
     	
		if (event  .getAction() == MotionEvent.ACTION_DOWN) {
			if(!owner.sheetView.hasSelection) Toast.makeText(owner.context, "Please select cells to copy first", Toast.LENGTH_SHORT).show();	
			else {
     			owner.copyCellButton.setBackgroundResource(R.raw.copycellon);
       			return true;
			}
		}
		else {
			// Without a selection, non-down actions are consumed silently and the image is not
			// reset.
			if(!owner.sheetView.hasSelection) {
    			
    			return true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
    			owner.copyCellButton.setBackgroundResource(R.raw.copycell);
				
				// The previous snapshot is closed before it is replaced; an exception while
				// closing is swallowed, and the field is overwritten below anyway.
				if (owner.copiedCells != null) {
					try {
						owner.copiedCells.close();
						owner.copiedCells = null;
					}
				    catch (Throwable tx) {}
				}
				
				// Bounds are cast to short; the final false tells this apart from the cut button,
				// which passes true and then calls moved().
				owner.copiedCells = new ClipboardData(owner.sheetView.sheet,(short) owner.sheetView.startRow,(short) owner.sheetView.startCol,(short) owner.sheetView.endRow,(short) owner.sheetView.endCol, false);
			    Toast.makeText(owner.context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
				System.gc();
				owner.dirtyFlag=false;
	    	
	    		return true;
			}
			else {
    			owner.copyCellButton.setBackgroundResource(R.raw.copycell);
    			System.gc();
    			owner.dirtyFlag=false;
    			
    			return false;
			}		
			
		}
		
		// Reached only by a down action with no selection, after its toast has been shown.
		return false;
	}

}
