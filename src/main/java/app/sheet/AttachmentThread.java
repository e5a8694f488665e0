package app.sheet;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import sibling.android.Office.MainOffice;

/**
 * Writes the attachment file, then starts the send chooser.
 */
class AttachmentThread extends Thread {
	 final EmailAttachTouchListener owner;

		
		AttachmentThread(EmailAttachTouchListener owner) {
			this.owner=owner;
		}
		
		public void run() {
   			//create a temporary folder first
 			if (!(new File(MainOffice.fileBrowser.rootDir , "/aotemp/")).isDirectory()) (new File(MainOffice.fileBrowser.rootDir , "/aotemp/")).mkdir();
    		
			// The file's name (or the third property, or "Untitled") with the extension of the
			// format saveAs writes, in the aotemp folder.
 			boolean written = false;
 			try {
		 		//set the file name
     			//define the file name
				//set the file name
    			String base = (owner.owner.file != null)? owner.owner.file.getName().replaceAll("\\.[xX][lL][sS][xX]?$", ""): ((owner.owner.documentProperties !=null && owner.owner.documentProperties[2] != null && owner.owner.documentProperties[2].length() > 0 )? owner.owner.documentProperties[2] : "Untitled");
    			owner.owner.tempFile = new File(new File(MainOffice.fileBrowser.rootDir, "aotemp"), base + (owner.owner.xlsxFormat ? ".xlsx" : ".xls"));
    			
    			owner.owner.tempFile.delete();
    			// saveAs reports a failed write itself and says whether the file was written whole;
    			// only such a file is sent.
    			written = owner.owner.saveAs(owner.owner.tempFile);
    			
 			}
 			catch (Throwable ex) {
 				ex.printStackTrace();
	    		// Save errors are reported through mainHandler, not from this thread.
	    		owner.owner.mainHandler.post(new AttachmentErrorRunnable(this));
 			}

  			//dismiss the dialog now
			if (owner.owner.progressDialog != null) {
				try {
					owner.owner.progressDialog.dismiss();
					owner.owner.progressDialog = null;
				}
				catch (Throwable ex) {}
			}
			
			// Reached on both success and failure. The dialog is dismissed and busy is cleared;
			// the chooser opens only when the file was written.
			owner.owner.busy  = false;
			if (!written) return;

 		
	    	Intent intent = new Intent(Intent.ACTION_SEND); 
	    	intent.putExtra(Intent.EXTRA_STREAM, sibling.android.Office.AttachmentProvider.uriFor(owner.owner.tempFile));
	    	intent.setType("message/rfc822");
	    	owner.owner.context.startActivity(Intent.createChooser(intent, " Attach to Message "));	   
	  	}	
}
