/*
 * Cancel button of the overwrite dialog: it clears the activity's pending save, exit and export
 * flags and closes the dialog, leaving the file chooser untouched.
 */
package sibling.android.Office;

import android.view.View;

class PdfOverwriteCancelListener  implements View.OnClickListener 
{
	final PdfExportNameListener listener;
	
	PdfOverwriteCancelListener(PdfExportNameListener listener)
	{
		this.listener=listener;
	}

	@Override
	public void onClick(View view)
    {
		this.listener.host.owner.pendingSave=false;
        this.listener.host.owner.pendingExit=false;
        this.listener.host.owner.pendingExport=false;
        this.listener.host.owner.confirmDialog.dismiss();
        this.listener.host.owner.confirmDialog=null; 
	}
}
