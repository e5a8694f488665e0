package jalraBex;

import android.view.View;
import android.widget.Toast;

import sibling.android.dropbox.DropboxSession;
import sibling.android.ui.FileChooserDialog;

/**
 * Don't-save choice: opens the Dropbox folder browser without saving the current workbook.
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
		// fetched here, inside the click.
		try
			{

			//-------------> Create the session if needed and show the folder browser
			if( parent.parent.parent.dropboxListener == null )parent.initStatusListener( );

			if( parent.parent.parent.dropbox == null )parent.parent.parent.dropbox = new DropboxSession( parent.parent.parent.activity, parent.parent.parent.dropboxListener );

			// The browser is titled with the session folder plus "/".
			parent.parent.parent.browserDialog = new FileChooserDialog( parent.parent.parent.activity, parent.parent.parent.dropbox.listFolder( (byte) 28, false ), parent.parent.parent.dropbox.currentPath + "/",
					new DropboxFolderPickListener( this ) );
			parent.parent.parent.browserDialog.show( );
			}
		catch( Throwable t )
			{

			//---------------> Display an error message 
			Toast.makeText( parent.parent.parent.activity, "An Error occured while trying to connect to the DropBox server, please try again",
					Toast.LENGTH_LONG ).show( );
			}// ------------------Error @ DropboxWindow---------------------------

		}// --------------------Eof onClick---------------------------

	}// --------------------Eof DropboxOpenFolderListener---------------------------
