/*
 * Handles the name typed in the PDF export chooser. Null input means the chooser was closed and
 * resets the export button. A special marker creates a directory instead of exporting. Any other
 * name either starts the export at once or, if a file of that name or that name plus ".pdf"
 * already exists, shows an overwrite dialog whose two buttons finish or abandon the export.
 */
package sibling.android.Office;

import android.widget.Toast;

import java.io.File;

import sibling.android.ui.NameInputListener;

class PdfExportNameListener extends NameInputListener
{
	
	final PdfExportTouchListener host;
	
	PdfExportNameListener(PdfExportTouchListener host)
	{
		this.host=host;
	}

	@Override
	public void onInput(String txt) 
    {            
        // Null input only resets state; the chooser is nulled here without being dismissed.
        if(txt!=null)
        {
            // Blank input only shows a toast. busy is left unchanged and the chooser stays open.
            if(txt.trim().length()==0)            
            {
               Toast.makeText(this.host.owner.context, "Please enter a name for this file first", Toast.LENGTH_LONG).show();                  	
            }        
            else
            {
            	if(txt.indexOf("%newDir$")!=-1)
            	{        	
            		// The name is the text after the first space, trimmed, so "%newDir$ Reports"
            		// gives "Reports". If there is no space, indexOf returns -1 and the whole
            		// input, marker included, becomes the name.
            		String name = txt.substring(txt.indexOf(" ")+1).trim();
            		try {
            			MainOffice.fileBrowser.createDirectory(name);
					} catch (Throwable e) {Toast.makeText(this.host.owner.context, "An error occured while trying to create the requsested directory" , Toast.LENGTH_LONG).show();}	                 	    	                 	
	                System.gc();
	                this.host.owner.busy=false;            		
           		}
            	else
            	{
	                String sName = txt;
	                // Both forms are checked. Typing "notes" asks before overwriting when either
	                // "notes" or "notes.pdf" already exists in currentDir.
	                if ((new File(MainOffice.fileBrowser.currentDir, sName)).exists() || (new File(MainOffice.fileBrowser.currentDir, sName+".pdf")).exists() )
	    	  		{		
	      	   		// busy is not cleared on this path. The confirm listener clears it once the
	      	   		// export starts.
	      	   		this.host.owner.confirmDialog =new ConfirmDialog(this.host.owner.context, "File Exist","OverWrite ?");
             		this.host.owner.confirmDialog.setPositive(this.host.owner.context, new PdfOverwriteConfirmListener(this, sName)).setNegative(this.host.owner.context,new PdfOverwriteCancelListener(this));
             		this.host.owner.confirmDialog.setCancelable(false);
             		this.host.owner.confirmDialog.show();
 	    	  		}            
	                else
	                {
	    	  		// With no clash, the chooser closes and the progress dialog appears before the
	    	  		// export starts.
	    	  		this.host.owner.fileChooser.dismiss();
	    	  		this.host.owner.fileChooser=null;
	
	    	  		this.host.owner.showProgress(" Saving ..."); 
	    	  		this.host.startExport(sName); 
	                this.host.owner.exportButton.setBackgroundResource(R.raw.pdfexport);
	                System.gc();
	                this.host.owner.busy=false;
	                }
            	}
        	}
        }
        else 
        {
        	this.host.owner.fileChooser=null;
        	this.host.owner.exportButton.setBackgroundResource(R.raw.pdfexport); 
            System.gc();
        	this.host.owner.busy=false;
        }			
	}
}
