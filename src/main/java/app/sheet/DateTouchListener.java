/*
 * Shows a date picker under the date button on release, and swaps the button's icon on press and
 * release. DateCallback feeds the picked date into the input bar.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;
import sibling.android.ui.DatePopup;

class DateTouchListener implements View.OnTouchListener
{
	final ExcelView host;
	DateTouchListener(final ExcelView host){this.host = host;}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean finishedHandling = true;

		if(event.getAction() == MotionEvent.ACTION_DOWN)
			host.dateButton.setBackgroundResource(R.raw.dateon);
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			final int[] p = new int[2];
			host.dateButton.getLocationOnScreen(p);
			// The date popup is stored in the datePopup field, and DateCallback clears it.
			host.datePopup = new DatePopup(host.context, new DateCallback(this));
			host.datePopup.showAt(p[0], host.tableLayout.getBottom(), host.dateButton.getWidth());
			host.dateButton.setBackgroundResource(R.raw.date);
			System.gc();
			host.dirtyFlag = false;
		}
		else
		{
			host.dateButton.setBackgroundResource(R.raw.date);
			System.gc();
			host.dirtyFlag = false;
			// Only down and up are consumed; other actions return false after the idle icon is
			// restored and dirtyFlag is cleared.
			finishedHandling = false;
		}

		return(finishedHandling);
	}
}
