package jalraBex;

import android.widget.Toast;

import java.io.File;

import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.R;
import sibling.android.dropbox.DropboxSession;
import sibling.android.common.MenuListener;

/**
 * Handles the Dropbox menu choice: 0 opens a file, 1 saves as a new file, 2 saves and 3 logs
 * out.
 */
class DropboxMenuListener extends MenuListener
	{
	
	final DropboxTouchListener parent;

	DropboxMenuListener(DropboxTouchListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxMenuListener---------------------------

	@Override
	public void onItemSelected( int i )
		{

		// The menu reference and icon are reset first, even when nothing was chosen.
		parent.parent.dropboxMenu = null;

		parent.parent.dropboxButton.setBackgroundResource( R.raw.dropbox );

		// -1 means the menu closed without a choice.
		if( i == -1 )return;

		// Any open popup is closed before acting on the choice.
		if( parent.parent.popup != null && !parent.parent.popup.closed )
			{

			parent.parent.popup.dismiss( );
			parent.parent.popup = null;

			}// --------------------Eof dismiss menu---------------------------

		//--------------> Do a spot based action with the click!
		switch ( i )
			{
			
			// An unsaved document first gets a three-way dialog: save goes to Save As, don't save
			// opens the folder browser, and cancel does nothing.
			case 0 :
				//----------------> Open a File
				if( !parent.parent.document.saved )
					{

					//--------------> We have to save the Doc !
					parent.parent.confirmDialog = new ConfirmDialog( parent.parent.activity, "Open File", "Would you like to save the current page first ?" );

					parent.parent.confirmDialog.setPositive( parent.parent.activity, new DropboxDialogOkListener( this ) ).setNegative( parent.parent.activity,
							new DropboxOpenFolderListener( this ) ).setNeutral( parent.parent.activity, new DropboxDialogCancelListener( this ) );
					parent.parent.confirmDialog.setCancelable( false );
					parent.parent.confirmDialog.show( );

					}// -------------------------Eof If not saved---------------------------
				else
					{

					//---------------> Open up the Drop box selection
					try
						{

						parent.parent.showProgress( " Connecting to Dropbox ..." );
						new DropboxConnectThread( this ).start( );

						}
					catch( Throwable t )
						{

						Toast.makeText( parent.parent.activity,
								"An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG ).show( );
						}// ----------------------Error @ 
							// DropboxWindow---------------------------

					}// --------------------Eof open 
					// directly---------------------------

				break;
				case 1 :
				parent.parent.showProgress( " Connecting to Dropbox ..." );
				new DropboxSaveAsThread( this ).start( );
				break;

			// Without a non-empty current Dropbox path the user picks where to save first. Otherwise
			// the file is uploaded to that path.
			case 2 :
				//--------------> Save
				if( !(DropboxSession.currentFileName != null && DropboxSession.currentFileName.length( ) != 0) )
					{

					//------------> First choose where to save on Dropbox !
					parent.parent.showProgress( " Connecting to Dropbox ..." );
					new DropboxFirstSaveThread( this ).start( );

					}// -------------------------Not 
						// authenticated---------------------------
				else
					{

					// The listener is created before the session so the session gets a non-null
					// status listener.
					parent.parent.showProgress( " Saving ..." );

					//------------> Create the status listener if needed
					if( parent.parent.dropboxListener == null )initStatusListener( );

					//--------> Create the dropbox session first !
					if( parent.parent.dropbox == null )parent.parent.dropbox = new DropboxSession( parent.parent.activity, parent.parent.dropboxListener );

					//---------> Point the export file at the current Dropbox path
					parent.parent.exportFile = new File( DropboxSession.currentFileName );

					//---------------> Start a thread to save the file
					startTransfer( true );

					System.gc( );
					parent.parent.touchCaptured = false;

					}// --------------------Else the user is 
						// authenticated!---------------------------

				break;

			case 3 :
				//---------------> Log out ***********
				parent.parent.confirmDialog = new ConfirmDialog( parent.parent.activity, "Log Out", "Do you want to log out from Dropbox ?" );
				parent.parent.confirmDialog.setPositive( parent.parent.activity, new LogoutConfirmListener( this ) ).setNegative( parent.parent.activity, new LogoutCancelListener( this ) );
				parent.parent.confirmDialog.setCancelable( false );

				parent.parent.confirmDialog.show( );

				break;
			}// --------------------Eof switch Cases---------------------------

		System.gc( );

		}// --------------------Eof On the option selected---------------------------

	/**
	 * Package visible so the dialog listener and connect thread lazily create the same status
	 * listener.
	 */
	final void initStatusListener( )
		{

		parent.parent.dropboxListener = new DropboxStatusListener( this );

		}// --------------------Eof Init The Status listener---------------------------

	/**
	 * Passing true uploads. The transfer runs on its own thread so the menu callback returns at
	 * once.
	 */
	private void startTransfer( boolean upload )
		{
		// Fork child thread to do Dropbox transfer
		new DropboxTransferThread( this, upload ).start( );
		}// --------------------Eof startTransfer---------------------------

	}// --------------------Eof DropboxMenuListerner---------------------------
