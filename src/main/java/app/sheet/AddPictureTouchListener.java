/*
 * Opens a file chooser for adding a picture when the add-picture button is released, and swaps the
 * button's icon on press and release. On release it first makes sure MainOffice's file browser
 * exists and refreshes it. It then creates a FileOpenTask bound to the view's handler and shows a
 * FileChooserDialog whose AddPictureCallback wakes a waiting thread.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.FileChooserDialog;

class AddPictureTouchListener implements View.OnTouchListener
{
	final ExcelView host;
	AddPictureTouchListener(final ExcelView host){this.host = host;}

	@Override
	public boolean onTouch(final View arg0, final MotionEvent arg1)
	{
		boolean finishedHandling = true;

		if(arg1.getAction() == MotionEvent.ACTION_DOWN)
			host.addPictureButton.setBackgroundResource(R.raw.addpicon);
		else if(arg1.getAction() == MotionEvent.ACTION_UP)
		{
			try
			{
				if(MainOffice.fileBrowser == null) MainOffice.init(host.context);
				if(!MainOffice.initialized) MainOffice.initialized = true;
				MainOffice.fileBrowser.refresh();
				new FileOpenTask(host, host.handler);
				// Neither flag: FileOpenTask then decodes a picture (saving is true in SaveAsTouchListener).
				host.saving = host.exporting = false;
				// The chooser starts in the browser's current directory, or its root when none is
				// set, with a trailing slash added.
				host.pictureDialog = new FileChooserDialog(host.context, MainOffice.fileBrowser, (MainOffice.fileBrowser.currentDir == null ? MainOffice.fileBrowser.rootDir.getPath() : MainOffice.fileBrowser.currentDir.getPath()) + "/", new AddPictureCallback(this));
				host.pictureDialog.show();
			}
			catch(final Throwable error)
			{Toast.makeText(host.context, "Couldn't find sd card or internal memory please mount the sd card and try again", Toast.LENGTH_LONG).show();}
			// This runs whether or not the dialog opened, so the idle icon returns and dirtyFlag
			// is cleared even after the storage toast.
			host.addPictureButton.setBackgroundResource(R.raw.addpic);
			System.gc();
			host.dirtyFlag = false;
		}
		else
		{
			host.addPictureButton.setBackgroundResource(R.raw.addpic);
			System.gc();
			host.dirtyFlag = false;
			// Actions other than down and up, such as move or cancel, are reported as not
			// consumed.
			finishedHandling = false;
		}

		return(finishedHandling);
	}
}
