/*
 * Receives the sort menu's choice. Null only clears listDialog; otherwise the popup is closed and
 * the selection is sorted ascending for Sort ascending and descending for any other text.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class SortCallback extends NameInputListener
{
	final SortTouchListener host;
	SortCallback(final SortTouchListener host){this.host = host;}

	@Override
	public void onInput(String value)
	{
		if(value == null) host.host.listDialog = null;
		else
		{
			host.host.listDialog.dismiss();
			host.host.listDialog = null;
			if(value.equals("Sort ascending")) host.host.sheetView.sort(true);
			else host.host.sheetView.sort(false);
		}
	}
}
