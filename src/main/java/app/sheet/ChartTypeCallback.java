/*
 * Turns the chart menu's choice into a sheet chart. An index of -1 only clears the popup
 * reference, index 0 requests chart type 1 and any other index requests type 2, with a toast if
 * addChart returns false.
 */
package app.sheet;

import android.widget.Toast;

import sibling.android.common.MenuListener;

class ChartTypeCallback extends MenuListener
{
	final ChartTouchListener host;
	ChartTypeCallback(final ChartTouchListener host){this.host = host;}

	@Override
	public void onItemSelected(int k)
	{
		if(k == -1) host.host.chartTypePopup = null;
		else
		{
			if(!host.host.sheetView.addChart(k == 0 ? (byte)1 : (byte)2)) Toast.makeText(host.host.context, "Cannot add this chart, please try again.", Toast.LENGTH_LONG).show();
			host.host.chartTypePopup = null;
		}
	}
}
