package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.FileOpenDialog;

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
				// The file manager is created lazily on first use.
				if(MainOffice.fileManager == null) MainOffice.createFileManager(host.context);
				if(!MainOffice.fileManagerReady) MainOffice.fileManagerReady = true;
				MainOffice.fileManager.prepareOpen();
				new DialogWaiter(host, host.handler);
				// saving is false here and true in SaveAsTouchListener.
				host.saving = false;
				// The start path is the current directory, or the root when none is set, with a
				// trailing "/".
				host.pictureDialog = new FileOpenDialog(host.context, MainOffice.fileManager, (new StringBuilder(String.valueOf(MainOffice.fileManager.currentDir == null ? MainOffice.fileManager.rootDir.getPath() : MainOffice.fileManager.currentDir.getPath()))).append("/").toString(), new AddPictureCallback(this));
				host.pictureDialog.show();
			}
			catch(final Throwable error)
			{Toast.makeText(host.context, "Couldn't find sd card or internal memory please mount the sd card and try again", Toast.LENGTH_LONG).show();}
			host.addPictureButton.setBackgroundResource(R.raw.addpic);
			System.gc();
			host.dirtyFlag = false;
		}
		else
		{
			host.addPictureButton.setBackgroundResource(R.raw.addpic);
			System.gc();
			host.dirtyFlag = false;
			// Moves and cancels return false, so the event is not consumed.
			finishedHandling = false;
		}

		return(finishedHandling);
	}
}
