/*
 * Touch handler for the print button. Pressing shows the pressed image. Lifting shows a progress
 * dialog, restores the image and starts a PrintThread after editing stops. Any other action only
 * restores the image and clears busy.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class PrintTouchListener implements View.OnTouchListener
{
final EditorActivity owner;
	
	PrintTouchListener(EditorActivity owner)
	{
		this.owner=owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		// While the license is locked, every event is consumed and nothing happens.
		if (LicenseState.locked) {return true;}
		if(e.getAction()==MotionEvent.ACTION_DOWN)
		{
			owner.printButton.setBackgroundResource(R.raw.printon);
			return true;
		}
		else if (e.getAction()==MotionEvent.ACTION_UP) 
		{
			//create pdf here and then send for printing
			try {
				// The progress dialog is shown before the thread starts, and the thread or its
				// error runnable closes it later.
				owner.showProgress(" Preparing to Print...");
				owner.printButton.setBackgroundResource(R.raw.print);
				System.gc();
				this.printDocument();	
			} catch (Throwable e1) { Toast.makeText(owner.context, "An error occured while trying to print, Please contact support.(Error 758)", Toast.LENGTH_LONG).show(); }
			System.gc();
			// busy is cleared once the thread has started, not when printing ends.
			owner.busy=false;
			return true;
		}
		else 
		{
			// Moves and cancels land here too, so the image is reset and the event is reported as
			// not handled.
			owner.printButton.setBackgroundResource(R.raw.print);		    						
			System.gc();
			owner.busy=false;
			return false;
		}
	}
	
	
	private void printDocument()
	{
		if (LicenseState.locked) return;
		// Editing is stopped on this thread before the worker starts reading pages through the
		// same editor.
		owner.editor.stopEditing();		
	    new PrintThread(this).start();
	    System.gc();
	}
}
