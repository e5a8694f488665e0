/*
 * Shows a border picker under the border button when the button is released over a single cell,
 * and swaps the button's icon on press and release. Selection mode, a selected row or column
 * header, or a name label reading Comment, Header or Footer each end with a toast instead of the
 * picker. BorderPickListener receives the choice and applies the border.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.R;
import sibling.android.ui.BorderPicker;

class BorderTouchListener implements View.OnTouchListener
{
	final ExcelView host;
	BorderTouchListener(final ExcelView host){this.host = host;}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean d = false;

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			host.borderButton.setBackgroundResource(R.raw.borderon);
			d = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(host.sheetView.selectionMode)
			{
				Toast.makeText(host.context, "Cannot set the border in Selection mode", Toast.LENGTH_LONG).show();
				host.borderButton.setBackgroundResource(R.raw.border);
				System.gc();
				d = true;
			}
			else if(host.sheetView.rowHeaderSelected || host.sheetView.columnHeaderSelected)
			{
				Toast.makeText(host.context, "Click on a cell to set a border", Toast.LENGTH_LONG).show();
				host.borderButton.setBackgroundResource(R.raw.border);
				System.gc();
				d = true;
			}
			else
			{
				// The label is checked as text, and CommentCallback sets it to Comment, so a
				// pending comment edit also blocks the picker.
				host.lastName = host.cellNameLabel.getText().toString();
				if(host.lastName.equals("Comment") || host.lastName.equals("Header") || host.lastName.equals("Footer"))
				{
					Toast.makeText(host.context, "Click on a cell to set a border", Toast.LENGTH_LONG).show();
					host.borderButton.setBackgroundResource(R.raw.border);
					System.gc();
					d = true;
				}
				else
				{
					final int[] p = new int[2];
					host.borderButton.getLocationOnScreen(p);
					host.borderPicker = new BorderPicker(host.context, null, new BorderPickListener(this));
					// The popup is placed at the button's screen x and the bottom of tableLayout,
					// with sizes of 300 and eight icon sizes.
					host.borderPicker.showAt(p[0], host.tableLayout.getBottom(), 300, host.iconSize * 8, host.borderButton.getWidth());
					host.borderButton.setBackgroundResource(R.raw.border);
					System.gc();
					d = true;
				}
			}
		}
		else
		{
			// Only this branch leaves d false, so other actions are not consumed; dirtyFlag is
			// also cleared here.
			host.borderButton.setBackgroundResource(R.raw.border);
			System.gc();
			host.dirtyFlag = false;
		}

		return(d);
	}
}
