/*
 * Runnable posted to the activity's handler when the PDF export worker fails; it shows a long
 * toast asking the user to try again.
 */
package sibling.android.Office;

import android.widget.Toast;

class ExportErrorToast implements Runnable 
{
	final PdfExportThread exportThread;

	ExportErrorToast(PdfExportThread exportThread)
	{
		this.exportThread=exportThread;
	}

	@Override
	public void run() 
	{ Toast.makeText(this.exportThread.host.owner.context, "An error occured while exporting document to Pdf, please try again", Toast.LENGTH_LONG).show();	 }
	
}
