/*
 * Confirm button of the overwrite dialog: it closes the dialog and the file chooser, shows
 * progress and starts the export under the name kept here.
 */
package sibling.android.Office;

import android.view.View;

class PdfOverwriteConfirmListener implements View.OnClickListener 
{
	private final String name;	    	  		
	final PdfExportNameListener listener;
	
	PdfOverwriteConfirmListener(PdfExportNameListener listener, String name)
	{
		this.listener=listener;
		this.name=name;
	}

	@Override
	public void onClick(View view) 
    {   
		this.listener.host.owner.confirmDialog.dismiss();
		this.listener.host.owner.confirmDialog=null;
	    	  		
		// These steps repeat the no-clash path in PdfExportNameListener, including clearing busy
		// at the end.
		this.listener.host.owner.fileChooser.dismiss();
		this.listener.host.owner.fileChooser=null;
	
		this.listener.host.owner.showProgress(" Saving ..."); 
	    this.listener.host.startExport(name); 
	             
		this.listener.host.owner.exportButton.setBackgroundResource(R.raw.pdfexport);
		System.gc();
		this.listener.host.owner.busy=false;		
	}
}
