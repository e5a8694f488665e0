package sibling.android.Office;

import android.view.View;

/**
 * Confirming the overwrite closes both dialogs and starts the export under the entered name. busy
 * is released while the export thread runs.
 */
class OverwriteConfirmListener2 implements View.OnClickListener 
{
	private final String sName;	    	  		
	final FileNameListener2 listener;
	
	OverwriteConfirmListener2(FileNameListener2 listenerT, String sT)
	{
		this.listener=listenerT;
		this.sName=sT;
	}

	@Override
	public void onClick(View nonesenseParam) 
    {   
		this.listener.host.owner.confirmDialog.dismiss();
		this.listener.host.owner.confirmDialog=null;
	    	  		
		this.listener.host.owner.fileChooser.dismiss();
		this.listener.host.owner.fileChooser=null;
	
		this.listener.host.owner.showProgress(" Saving ..."); 
	    this.listener.host.startExport(sName); 
	             
		this.listener.host.owner.exportButton.setBackgroundResource(R.raw.pdfexport);
		System.gc();
		this.listener.host.owner.busy=false;		
	}
}
