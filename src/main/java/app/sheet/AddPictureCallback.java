/*
 * Handles the picture chooser's result by ignoring the value passed, clearing the host's
 * pictureDialog, setting printing and waking one thread waiting on ExcelView.TRUE_VALUE.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class AddPictureCallback extends NameInputListener
{
	final AddPictureTouchListener host;
	AddPictureCallback(final AddPictureTouchListener host){this.host = host;}

	@Override
	public void onInput(final String value)
	{
		host.host.pictureDialog = null;
		host.host.printing = true;
		synchronized(ExcelView.TRUE_VALUE)
		{ExcelView.TRUE_VALUE.notify();}
	}
}
