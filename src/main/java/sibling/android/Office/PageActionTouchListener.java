/*
 * Touch handler for the page-actions button. While the license is locked it swallows every event;
 * a finger lift opens the page actions, guarded by the shared busy flag.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

class PageActionTouchListener implements View.OnTouchListener
{
	final EditorActivity owner;
	
	PageActionTouchListener(EditorActivity owner)
	{
		this.owner=owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		if (LicenseState.locked) return true;
		if(e.getAction()==MotionEvent.ACTION_DOWN)
		{
			return true;
		}
		else if (e.getAction()==MotionEvent.ACTION_UP) 
		{

			// The busy flag stops a second lift from reopening the actions while the first call
			// runs. It is cleared even if showPageActions throws, because the catch is empty.
			if(!owner.busy)
			{ owner.busy=true;  try { owner.showPageActions(); } catch (Throwable e1) {}				 
			          System.gc(); owner.busy=false;
			}
			return true;
		}
		else 
		{
			// Any other action, such as a move or cancel, clears busy and reports the event as not
			// handled.
			System.gc();
			owner.busy=false;
			return false;
		}
	}
}
