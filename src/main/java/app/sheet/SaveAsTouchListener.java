/*
 * Opens the save-as file chooser when the save-as button is released, and swaps its icon on press
 * and release. A busy swatch, font or format popup stops the release and clears dirtyFlag, and
 * unpinned ones are closed. The view then enters saving mode, a FileOpenTask is bound to its
 * handler, and a FileChooserDialog is shown whose entries go to SaveAsCallback. If the file
 * browser cannot be set up, a toast reports missing storage.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.FileChooserDialog;

class SaveAsTouchListener implements View.OnTouchListener
{
	final ExcelView host;
	SaveAsTouchListener(final ExcelView host){this.host = host;}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean finishedHandling = false;

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			host.saveAsButton.setBackgroundResource(R.raw.saveason);
			finishedHandling = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// The popups are checked in the order swatch, font, format, so a busy earlier one
			// returns before the later ones are closed.
			if(host.swatchPanel != null)
				if(host.swatchPanel.busy)
				{
					host.dirtyFlag = false;
					host.saveAsButton.setBackgroundResource(R.raw.saveas);
					return(true);
				}
				else if(!host.swatchPanel.pinned)
				{
					host.swatchPanel.dismiss();
					host.swatchPanel = null;
				}
			if(host.fontPopup != null)
				if(host.fontPopup.busy)
				{
					host.dirtyFlag = false;
					host.saveAsButton.setBackgroundResource(R.raw.saveas);
					return(true);
				}
				else if(!host.fontPopup.pinned)
				{
					host.fontPopup.dismiss();
					host.fontPopup = null;
				}
			if(host.formatPopup != null)
				if(host.formatPopup.busy)
				{
					host.dirtyFlag = false;
					host.saveAsButton.setBackgroundResource(R.raw.saveas);
					return(true);
				}
				else if(!host.formatPopup.pinned)
				{
					host.formatPopup.dismiss();
					host.formatPopup = null;
				}
			try
			{
				if(MainOffice.fileBrowser == null) MainOffice.init(host.context);
				if(!MainOffice.initialized) MainOffice.initialized = true;
				// Both flags are set before the dialog opens. xlsxFormat true makes .xlsx the
				// starting format, and SaveAsCallback can switch it.
				host.saving = true;
				host.exporting = true;
				MainOffice.fileBrowser.selectedFile = null;
				MainOffice.fileBrowser.refresh();
				new FileOpenTask(host, host.handler);
				host.xlsxFormat = true;
				// currentDir falls back to rootDir and is written back, so SaveAsCallback's
				// File(currentDir, n) has a directory. The last flag is true when password is
				// set, which is where SaveAsCallback stores the password.
				host.printDialog = new FileChooserDialog(host.context, MainOffice.fileBrowser, (MainOffice.fileBrowser.currentDir = MainOffice.fileBrowser.currentDir == null ? MainOffice.fileBrowser.rootDir : MainOffice.fileBrowser.currentDir).getPath() + "/", (byte)2, (byte)2, host.password != null, new SaveAsCallback(this));
				host.printDialog.show();
			}
			catch(final Throwable error)
			{Toast.makeText(host.context, "Couldn't find sd card or internal memory please mount the sd card and try again", Toast.LENGTH_LONG).show();host.saveAsButton.setBackgroundResource(R.raw.saveas);System.gc();}
			// The release is consumed even when the chooser failed to open.
			finishedHandling = true;
		}
		else{host.saveAsButton.setBackgroundResource(R.raw.saveas);System.gc();}

		return(finishedHandling);
	}
}
