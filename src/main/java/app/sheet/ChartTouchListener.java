/*
 * Offers a Pie or Bar chart menu under the chart button when it is released, and swaps the
 * button's icon on press and release. Any freeze mode, or a selected row or column header, ends
 * with a toast instead. ChartTypeCallback receives the chosen entry and asks the sheet to add that
 * chart.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import sibling.android.Office.R;
import sibling.android.common.DropdownMenu;

class ChartTouchListener implements View.OnTouchListener
{
	final ExcelView host;
	ChartTouchListener(final ExcelView host){this.host = host;}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean finishedHandling = false;

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			host.chartButton.setBackgroundResource(R.raw.charton);
			finishedHandling = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(host.sheetView.freezePanes || host.sheetView.freezeRows || host.sheetView.freezeColumns)
			{
				Toast.makeText(host.context, "Cannot add chart while in freeze mode", Toast.LENGTH_LONG).show();
				host.chartButton.setBackgroundResource(R.raw.chart);
				System.gc();
				finishedHandling = true;
			}
			else if(host.sheetView.rowHeaderSelected || host.sheetView.columnHeaderSelected)
			{
				Toast.makeText(host.context, "Please select range of cells for the chart", Toast.LENGTH_LONG).show();
				host.chartButton.setBackgroundResource(R.raw.chart);
				System.gc();
				finishedHandling = true;
			}
			else
			{
				final int[] p = new int[2];
				host.chartButton.getLocationOnScreen(p);
				// The menu lists Pie at position 0 and Bar at position 1, and ChartTypeCallback
				// maps these to chart types 1 and 2.
				host.chartTypePopup = new DropdownMenu(host.context, new ArrayAdapter<String>(host.context, android.R.layout.simple_gallery_item, new String[]{"Pie", "Bar"}), 1, new ChartTypeCallback(this));
				host.chartTypePopup.showAt(p[0], host.tableLayout.getBottom(), 250, 350, host.chartButton.getWidth());
				host.chartButton.setBackgroundResource(R.raw.chart);
				System.gc();
				finishedHandling = true;
			}
		}
		else
		{
			// Actions other than down and up are left unconsumed and clear dirtyFlag.
			host.chartButton.setBackgroundResource(R.raw.chart);
			System.gc();
			host.dirtyFlag = false;
		}

		return(finishedHandling);
	}
}
