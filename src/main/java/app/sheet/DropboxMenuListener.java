package app.sheet;

import android.widget.Toast;

import java.io.File;

import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.R;
import sibling.android.dropbox.DropboxSession;
import sibling.android.common.MenuListener;

/**
 * Handles the Dropbox menu choice. 0 opens or prompts, 1 browses for a new file, 2 saves to
 * DropboxSession.currentFileName, and 3 prompts to log out.
 */
class DropboxMenuListener extends MenuListener {
	final DropboxTouchListener owner;
	
	DropboxMenuListener(DropboxTouchListener owner) {
		this.owner=owner;
	}

	
	/**
	 * Callers run this only when dialogIo is null, so a single StatusListener is reused.
	 */
	final void initCallback() {
		owner.owner.dropboxListener = new StatusListener(this);
    }
	
	void startSync(boolean upload) {
		(new FileTransferThread(this, upload)).start();
	}	
	
	
	public void onItemSelected(final int p) {
		       			
		// The menu reference and button image are reset even when nothing was chosen (-1).
		owner.owner.dropboxMenu = null;
	    owner.owner.dropboxButton.setBackgroundResource(R.raw.dropbox);

		if (p == -1) return;
		
		
		// Any open formatPopup is dismissed before an action runs.
		if (owner.owner.formatPopup != null  &&  !owner.owner.formatPopup.closed) {
			owner.owner.formatPopup.dismiss();
			owner.owner.formatPopup = null;
		}

		
		switch (p) {
		
		// Connects directly only when a loaded workbook is untouched. Otherwise the user is asked
		// about saving first.
		case 0:
			//import a file
			//check if must display the alert panel again
			
			if (owner.owner.sheetView.saved && owner.owner.inputBar.untouched) {
				//import the workbook from Dropbox
 					try {
	 						owner.owner.showProgress(" Connecting to Dropbox ...");
	 						
	 						(new ConnectDirectThread(this)).start();
 					}
 					catch (Throwable ex) {
 						Toast.makeText(owner.owner.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
 					}
			
			}
			else {
	    		    			
 		    				owner.owner.menuPanel = new ConfirmDialog(owner.owner.context, "Open File","Would you like to save the current WorkBook first ?");
 		    				// Yes dispatches a save-as release. No goes to ConnectClickListener,
 		    				// and Cancel goes to DismissDialogClickListener.
 		    				owner.owner.menuPanel.setPositive(owner.owner.context, new DialogDismissListener(this)).setNegative(owner.owner.context, new ConnectClickListener(this)).setNeutral(owner.owner.context, new DismissDialogClickListener(this));

 		    				owner.owner.menuPanel.setCancelable(false);        			    					

 		    				owner.owner.menuPanel.show();

								    			   			
			}
			
			break;
		case 1:
			//save as new file
			if (owner.owner.dropboxListener == null) initCallback();
			
			
			// The flags are set before showProgress and before the thread starts.
			owner.owner.saving = true;
			owner.owner.exporting = true;
			owner.owner.xlsxFormat = true;
  			
			owner.owner.showProgress(" Connecting to Dropbox ...");
								   					
			(new BrowseThread(this)).start();

			break;
		case 2:
			//save the file
			if (DropboxSession.currentFileName == null || DropboxSession.currentFileName.length() == 0) {
				if (owner.owner.dropboxListener == null) initCallback();

					owner.owner.saving = true;
					owner.owner.exporting = true;
					owner.owner.xlsxFormat = true;
	  			
					owner.owner.showProgress(" Connecting to Dropbox ...");
		   								   					
					(new SaveBrowseThread(this)).start();
			}
			else {
					// The extension decides the format. "/a/Book.xlsx" sets xlsxFormat and
					// "/a/Book.xls" clears it. Anything else shows a toast and returns before
					// showProgress.
					if (DropboxSession.currentFileName.length() > 5 && DropboxSession.currentFileName.substring(DropboxSession.currentFileName.length() - 5).indexOf(".xlsx") != -1) owner.owner.xlsxFormat  = true;
					else if (DropboxSession.currentFileName.length() > 4 && DropboxSession.currentFileName.substring(DropboxSession.currentFileName.length() - 4).indexOf(".xls") != -1) owner.owner.xlsxFormat  = false;
					else {
						Toast.makeText(owner.owner.context, "An error occured while trying to save the file to the cloud storage, please use \"Save As\" to save your file. Error(353)", Toast.LENGTH_LONG).show();
						
						return;
					}
			
					//save the file to the stored path
					owner.owner.showProgress(" Saving ...");
					
					// initCallback must run before DropboxSession is built, so the session
					// receives a non-null dialogIo.
					if (owner.owner.dropboxListener == null) initCallback();
					
					if (owner.owner.dropbox == null) owner.owner.dropbox = new DropboxSession(owner.owner.context, owner.owner.dropboxListener);
					
					owner.owner.tempFile = new File(DropboxSession.currentFileName);
					
					startSync(true);
					
					System.gc();
					owner.owner.dirtyFlag=false;
			}
			break;

		case 3:
			//log out from the account
			      		    			    					
					owner.owner.menuPanel = new ConfirmDialog(owner.owner.context, "Log Out","Do you want to log out from Dropbox ?");
          		    			
   					owner.owner.menuPanel.setPositive(owner.owner.context, new ClearCacheClickListener(this)).setNegative(owner.owner.context, new DismissPromptClickListener(this));

   					owner.owner.menuPanel.setCancelable(false);        			    					

   					owner.owner.menuPanel.show();

    					
			break;
		}            			

	   
		System.gc();

	}
	
}
