/*
 * Handles the overwrite prompt's Yes button by closing the prompt and the save chooser, then
 * saving under the confirmed name in the browser's current directory.
 */
package app.sheet;

import android.view.View;

import java.io.File;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;

class OverwriteYesListener implements View.OnClickListener
{
	final SaveAsCallback host;
	private final String fileName;
	OverwriteYesListener(final SaveAsCallback host, final String l){this.host = host; fileName = l;}

	@Override
	public void onClick(View v)
	{
		host.host.host.menuPanel.dismiss();
		host.host.host.menuPanel = null;
		host.host.host.printDialog.dismiss();
		host.host.host.saveAsButton.setBackgroundResource(R.raw.saveas);
		// The extension is added only when the name's tail lacks it. With xlsx, report becomes
		// report.xlsx while a.xlsx stays as it is; with xls, book becomes book.xls.
		host.host.host.file = new File(MainOffice.fileBrowser.currentDir, host.host.host.xlsxFormat ? fileName.length() <= 5 || fileName.substring(fileName.length() - 5).indexOf(".xlsx") == -1 ? fileName + ".xlsx" : fileName : fileName.length() <= 4 || fileName.substring(fileName.length() - 4).indexOf(".xls") == -1 ? fileName + ".xls" : fileName);
		host.host.host.save();
		System.gc();
		host.host.host.printDialog = null;
	}
}
