/*
 * Types the picked date into the input bar one character at a time. If the selected cell has
 * format 14 to 17, it then converts the input. datePopup is cleared whether or not a date came
 * back.
 */
package app.sheet;

import sibling.android.ui.DatePickCallback;

class DateCallback extends DatePickCallback
{
	final DateTouchListener host;
	DateCallback(final DateTouchListener host){this.host = host;}

	@Override
	public void onDateSelected(String d)
	{
		if(d != null)
		{
			for(int m = 0; m < d.length(); ++m)
				host.host.inputBar.insertText(String.valueOf(d.charAt(m)));
			if(host.host.sheetView.cells[host.host.sheetView.selectedRow][host.host.sheetView.selectedColumn] != null)
				// formats 14 to 17 are date formats
				switch(host.host.sheetView.cells[host.host.sheetView.selectedRow][host.host.sheetView.selectedColumn].formatIndex)
				{
					case 14:
					case 15:
					case 16:
					case 17:
						host.host.convertInputToDate();
						break;
				}
		}
		host.host.datePopup = null;
	}
}
