/*
 * Handles each entry from the save chooser. A null entry, or one that arrives while dirtyFlag is
 * set, ends the flow, clears printDialog and wakes a thread waiting on ExcelView.TRUE_VALUE.
 * Marker strings change the folder, format or password and keep the chooser open. A plain name
 * saves at once, or first asks through ConfirmDialog when the file or its extended name already
 * exists. dirtyFlag is set while an entry is handled and is cleared on every path, including a
 * thrown error.
 */
package app.sheet;

import android.widget.Toast;

import java.io.File;

import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.NameInputListener;

class SaveAsCallback extends NameInputListener
{
	final SaveAsTouchListener host;
	SaveAsCallback(final SaveAsTouchListener host){this.host = host;}

	@Override
	public void onInput(String n)
	{
		try
		{
			if(n == null || host.host.dirtyFlag)
			{
				host.host.printing = true;
				synchronized(ExcelView.TRUE_VALUE)
				{ExcelView.TRUE_VALUE.notify();}
				host.host.saveAsButton.setBackgroundResource(R.raw.saveas);
				System.gc();
				host.host.printDialog = null;
				host.host.dirtyFlag = false;
			}
			else
			{
				host.host.dirtyFlag = true;
				// An empty name shows a toast; the chooser stays and takes the next name.
				if(n.length() == 0)
				{
					Toast.makeText(host.host.context, "Please enter a file Name first", Toast.LENGTH_LONG).show();
					host.host.dirtyFlag = false;
				}
				else
				{
					// the save dialog reports folder, format and password changes as marker strings
					if(n.indexOf("%newDir$") != -1)
					{
						// The folder name is the text after the first space, trimmed; with no
						// space, indexOf gives -1 and the whole entry is used.
						String s = n.substring(n.indexOf(" ") + 1).trim();
						try{MainOffice.fileBrowser.createDirectory(s);}
						catch(final Throwable ERROR){ERROR.printStackTrace();Toast.makeText(host.host.context, " An Error occured while trying to create the Folder " + s, Toast.LENGTH_LONG).show();}
						host.host.dirtyFlag = false;
					}
					else if(n.indexOf("&%doc") != -1)
					{
						// Any x anywhere in the entry selects .xlsx, and otherwise .xls.
						if(n.indexOf("x") != -1) host.host.xlsxFormat = true;
						else host.host.xlsxFormat = false;
						host.host.dirtyFlag = false;
					}
					else if(n.indexOf("%unPassword$") != -1)
					{
						host.host.password = null;
						host.host.dirtyFlag = false;
					}
					else if(n.indexOf("%password$") != -1)
					{
						// Everything from index 10 on is kept, which is the length of the
						// %password$ marker.
						host.host.password = n.substring(10);
						host.host.dirtyFlag = false;
					}
					else
					{
						// Both the name as typed and the name with the current extension are
						// checked, so in xls mode typing report finds an existing report.xls.
						if((new File(MainOffice.fileBrowser.currentDir, n)).exists() || (new File(MainOffice.fileBrowser.currentDir, n + (host.host.xlsxFormat ? ".xlsx" : ".xls"))).exists())
						{
							host.host.menuPanel = new ConfirmDialog(host.host.context, "File Exist", "OverWrite ?");
							host.host.menuPanel.setPositive(host.host.context, new OverwriteYesListener(this, n)).setNegative(host.host.context, new OverwriteNoListener(this));
							host.host.menuPanel.setCancelable(false);
							host.host.menuPanel.show();
							host.host.dirtyFlag = false;
						}
						else
						{
							host.host.printDialog.dismiss();
							host.host.saveAsButton.setBackgroundResource(R.raw.saveas);
							System.gc();
							host.host.printDialog = null;
							// This follows the same extension rule as OverwriteYesListener: in
							// xlsx mode, .xlsx is appended unless the last five characters already
							// contain it.
							host.host.file = new File(MainOffice.fileBrowser.currentDir, host.host.xlsxFormat ? n.length() <= 5 || n.substring(n.length() - 5).indexOf(".xlsx") == -1 ? n + ".xlsx" : n : n.length() <= 4 || n.substring(n.length() - 4).indexOf(".xls") == -1 ? n + ".xls" : n);
							host.host.save();
							host.host.dirtyFlag = false;
						}
					}
				}
			}
		}
		catch(final Throwable e)
		{host.host.dirtyFlag = false;}
	}
}
