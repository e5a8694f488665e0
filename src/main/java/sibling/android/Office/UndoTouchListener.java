/*
 * Touch handler for the undo button. It shows the pressed image on touch down and, when the finger
 * lifts, runs one undo step on the editor. The step is guarded by the busy flag shared with the
 * other toolbar handlers.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

class UndoTouchListener implements View.OnTouchListener
{
	final EditorActivity owner;
	
	UndoTouchListener(EditorActivity owner)
	{
		this.owner=owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		// While the license is locked, every event is consumed and nothing is undone.
		if (LicenseState.locked) {return true;}
		if(e.getAction()==MotionEvent.ACTION_DOWN)
		{
			owner.undoButton.setBackgroundResource(R.raw.undoon);
			return true;
		}
		else if (e.getAction()==MotionEvent.ACTION_UP) 
		{
			// busy blocks a second undo from starting while one is running; the event is still
			// consumed.
			if(!owner.busy)
			{ 
				owner.busy=true; 
				// Any exception from undo is ignored, so the image reset and the clearing of busy
				// below always run.
				try { owner.editor.undo(); } catch (Throwable e1) {}							 
			    owner.undoButton.setBackgroundResource(R.raw.undo);
				System.gc();			    
				owner.busy=false;				
			}									    
			return true;
		}
		else 
		{
			// Any other action, including move or cancel, resets the image, clears busy and
			// reports the event as not handled.
			owner.undoButton.setBackgroundResource(R.raw.undo);			
			System.gc();
			owner.busy=false;
			return false;
		}
	}
}
