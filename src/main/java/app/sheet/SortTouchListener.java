/*
 * Shows a Sort ascending or Sort descending menu under the sort button when it is released in
 * selection mode, and a toast otherwise. SortCallback receives the choice and sorts the sheet's
 * selection.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.R;
import sibling.android.ui.ListPopup;

class SortTouchListener implements View.OnTouchListener
{
	final ExcelView host;
	SortTouchListener(final ExcelView host){this.host = host;}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean finishedHandling = false;

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			host.sortButton.setBackgroundResource(R.raw.sortcolson);
			finishedHandling = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(!host.sheetView.selectionMode)
				Toast.makeText(host.context, "Please select an area to sort", Toast.LENGTH_SHORT).show();
			else
			{
				host.listDialog = new ListPopup(host.context, new String[]{"Sort ascending", "Sort descending"}, new SortCallback(this));
				final int[] p = new int[2];
				host.sortButton.getLocationOnScreen(p);
				host.listDialog.showAt(p[0], host.tableLayout.getBottom(), host.iconSize * 4, host.iconSize * 4, host.sortButton.getWidth());
			}
			// The idle icon comes back and the release is consumed whether the menu opened or only
			// the toast appeared.
			host.sortButton.setBackgroundResource(R.raw.sortcols);
			System.gc();
			host.dirtyFlag = false;
			finishedHandling = true;
		}
		else
		{
			// Other actions restore the icon and clear dirtyFlag but are not consumed.
			host.sortButton.setBackgroundResource(R.raw.sortcols);
			System.gc();
			host.dirtyFlag = false;
		}

		return(finishedHandling);
	}
}
