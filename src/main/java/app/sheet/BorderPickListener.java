/*
 * Receives the border picker's choice. Unless r is -1, it applies r and b with the current
 * colorPaint colour to the sheet, and it always clears borderPicker.
 */
package app.sheet;

import sibling.android.ui.BorderCallback;

class BorderPickListener extends BorderCallback
{
	final BorderTouchListener host;
	BorderPickListener(final BorderTouchListener host){this.host = host;}

	@Override
	public void onBorderSelected(short r, short b)
	{
		if(r != -1) host.host.sheetView.setBorder(r, b, host.host.colorPaint.getColor());
		host.host.borderPicker = null;
	}
}
