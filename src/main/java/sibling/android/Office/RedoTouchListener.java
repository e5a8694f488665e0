/*
 * Touch handler for the redo button. It swaps the button image between pressed and normal and,
 * when the finger lifts, runs one redo step on the editor. A busy flag shared with the other
 * toolbar handlers guards the step.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

class RedoTouchListener implements View.OnTouchListener
{
	final EditorActivity owner;
	
	RedoTouchListener(EditorActivity owner)
	{
		this.owner=owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		// A locked license consumes all events without redoing.
		if (LicenseState.locked) {return true;}
		if(e.getAction()==MotionEvent.ACTION_DOWN)
		{
			owner.redoButton.setBackgroundResource(R.raw.redoon);
			return true;
		}
		else if (e.getAction()==MotionEvent.ACTION_UP) 
		{
			// A lift while busy is set still returns true but does nothing.
			if(!owner.busy)
			{ 
				owner.busy=true; 
				// Errors from redo are ignored, so busy is always cleared afterwards.
				try { owner.editor.redo(); } catch (Throwable e1) {}				
		        owner.redoButton.setBackgroundResource(R.raw.redo);			
				System.gc();				
				owner.busy=false;			
			}
			return true;
		}
		else 
		{
			// Other actions such as move or cancel reset the image and clear busy, even if another
			// action set it.
			owner.redoButton.setBackgroundResource(R.raw.redo);			
			System.gc();
			owner.busy=false;			
			return false;
		}
	}
}
