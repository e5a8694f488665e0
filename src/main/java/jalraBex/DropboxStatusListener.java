package jalraBex;

import java.io.File;

import sibling.android.Office.MainOffice;
import sibling.android.dropbox.DropboxSession;
import sibling.android.ui.NameInputListener;

/**
 * Reacts to Dropbox session status strings. Tokens ending in '%' drive the UI; other strings are
 * folder updates while browsing, or the name of a downloaded file.
 */
class DropboxStatusListener extends NameInputListener
	{
	
	final DropboxMenuListener parent;

	DropboxStatusListener(DropboxMenuListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxStatusListener---------------------------

	@Override
	public void onInput( String s )
		{

		if( s != null )
			{

			// Matching is case-sensitive on substrings, so "LoaDinG" and "ErroR" must match
			// exactly what the session sends.
			if( s.charAt( s.length( ) - 1 ) == '%' )
				{

				//------------> Status messages end with '%'
				if( s.indexOf( "Folder" ) > -1 )
					{

					// The title goes to the open dialog if it is showing, else to the browser
					// dialog.
					if( parent.parent.parent.dropboxDialog != null && parent.parent.parent.dropboxDialog.isShowing( ) )parent.parent.parent.dropboxDialog.setTitle( parent.parent.parent.dropbox.currentPath + "/" );
					else if( parent.parent.parent.browserDialog != null )parent.parent.parent.browserDialog.setTitle( parent.parent.parent.dropbox.currentPath + "/" );

					}// -------------------------Eof 
						// Folder---------------------------
				else if( s.indexOf( "LoaDinG" ) > -1 )// --------------Loading 
														// Dropbox-------------------------
					{

					//-------------> Loading Dropbox
					parent.parent.parent.showProgress( "Loading " + DropboxSession.currentFileName );

					}// -----------------------Eof 
						// load---------------------------
				else if( s.indexOf( "ErroR" ) > -1 )
					{

					//-------------> Dismiss the progress dialog !
					if( parent.parent.parent.progressDialog != null )
						{

						// Dismiss failures are ignored and the field is cleared regardless.
						try
							{

							parent.parent.parent.progressDialog.dismiss( );
							}
						catch( Throwable tt )
							{
							}// ----------------------Eof 
								// inner-------------------------

						parent.parent.parent.progressDialog = null;

						}// --------------------Eof If
						// NotNull---------------------------

					//-------------> Give an error message !
					parent.parent.parent.handler.post( new DropboxErrorRunnable( this ) );

					}// --------------------Eof Error

				}// --------------------Eof Percentage				
			else if( parent.parent.parent.dropbox.saveMode )
				{

				//----------------> Open dialog handling !
				if( parent.parent.parent.dropboxDialog != null )parent.parent.parent.dropboxDialog.setFileName( DropboxSession.currentFileName );

				}// --------------------Eof check dialog valius Dialog
			else// --------------------Eof check dialog
				{

				//----------------> Start Editing a DropBox File ! 
				if( parent.parent.parent.browserDialog != null )
					{

					try
						{

						parent.parent.parent.browserDialog.dismiss( );
						}
					catch( Throwable t )
						{
						}// -------------------Eof 
							// inner-----------------------------

					parent.parent.parent.browserDialog = null;

					}// ----------------------Eof If Not Null---------------------------

				// s is taken as a file name in the app's private files folder. The browser dialog
				// has already been closed above.
				try
					{

					//-------------> Open the downloaded file
					MainOffice.fileBrowser.selectedFile = new File( parent.parent.parent.activity.getFilesDir( ), s );

					parent.parent.parent.loadFile( );

					}
				catch( Throwable t )
					{

					t.printStackTrace( );

					//-------------> Display an Error message
					parent.parent.parent.handler.post( new OpenFailureRunnable( this ) );

					// On failure only the downloaded copy goes; the page and its file stay as
					// they were (currentFile may be a file of the list).
					new File( parent.parent.parent.activity.getFilesDir( ), s ).delete( );
					MainOffice.fileBrowser.selectedFile = null;
					}// -------------------Eof If can not 
						// save---------------------------

				if( parent.parent.parent.progressDialog != null )
					{

					try
						{

						parent.parent.parent.progressDialog.dismiss( );
						}
					catch( Throwable t )
						{
						}// -------------------Eof 
							// inner----------------------------

					try
						{

						// The local copy is deleted after loading only when a progress dialog was
						// showing; currentFile is cleared only when it is that copy.
						File local = new File( parent.parent.parent.activity.getFilesDir( ), s );
						local.delete( );
						if( local.equals( parent.parent.parent.currentFile ) )parent.parent.parent.currentFile = null;
						}
					catch( Throwable t )
						{
						}// ------------------Eof If can not delete from 
							// the drive---------------------------

					parent.parent.parent.progressDialog = null;

					}// -------------------Eof if the progress dialog exists-----------
				}// --------------------Eof Complete Process---------------------------

			}// --------------------Eof Not Null---------------------------
		else if( parent.parent.parent.progressDialog != null )
			{

			// null: the session is done, so its progress closes.
			parent.parent.parent.progressDialog.dismiss( );
			parent.parent.parent.progressDialog = null;

			}

		}// --------------------Eof onInput---------------------------

	}// --------------------Eof DropboxStatusListener---------------------------
