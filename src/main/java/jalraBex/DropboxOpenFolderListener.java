package jalraBex;

import android.view.View;
import android.widget.Toast;

import sibling.android.dropbox.DropboxSession;

/**
 * Don't-save choice: opens the Dropbox folder browser without saving the current page.
 */
class DropboxOpenFolderListener implements View.OnClickListener
	{
	
	final DropboxMenuListener parent;

	DropboxOpenFolderListener(DropboxMenuListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxOpenFolderListener---------------------------

	@Override
	public void onClick( View v )
		{

		//-----------------> Open the drop box Base directory and the 
		// Dialog---------------------------
		parent.parent.parent.confirmDialog.dismiss( );
		parent.parent.parent.confirmDialog = null;

		// The listener is created before the session so the session gets it. The folder listing is
		// fetched off the UI thread, as on the saved-document path.
		try
			{

			//-------------> Create the session if needed and show the folder browser
			if( parent.parent.parent.dropboxListener == null )parent.initStatusListener( );

			if( parent.parent.parent.dropbox == null )parent.parent.parent.dropbox = new DropboxSession( parent.parent.parent.activity, parent.parent.parent.dropboxListener );

			parent.parent.parent.showProgress( " Connecting to Dropbox ..." );
			new DropboxConnectThread( parent ).start( );
			}
		catch( Throwable t )
			{

			//---------------> Display an error message 
			Toast.makeText( parent.parent.parent.activity, "An Error occured while trying to connect to the DropBox server, please try again",
					Toast.LENGTH_LONG ).show( );
			}// ------------------Error @ DropboxWindow---------------------------

		}// --------------------Eof onClick---------------------------

	}// --------------------Eof DropboxOpenFolderListener---------------------------
