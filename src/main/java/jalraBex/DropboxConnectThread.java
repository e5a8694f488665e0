/*
 * Fetches a Dropbox folder listing off the UI thread, then reports the result through the panel's
 * handler. Any thrown error, or a null listing, posts ConnectFailureRunnable; otherwise
 * ConnectSuccessRunnable is posted. In both cases the progress dialog is dismissed and cleared
 * first.
 */
package jalraBex;

import sibling.android.dropbox.DropboxSession;

class DropboxConnectThread extends Thread
	{
	
	final DropboxMenuListener parent;

	DropboxConnectThread(DropboxMenuListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxConnectThread---------------------------

	@Override
	public void run( )
		{

		//------------> Initiate the connection !
		try
			{

			//------------> Create the session !
			if( parent.parent.parent.dropboxListener == null )parent.initStatusListener( );

			// The status listener is created just above, before the session, so a new session
			// receives it rather than null.
			if( parent.parent.parent.dropbox == null )parent.parent.parent.dropbox = new DropboxSession( parent.parent.parent.activity, parent.parent.parent.dropboxListener );

			parent.parent.parent.dropboxEntries = parent.parent.parent.dropbox.listFolder( (byte) 28, false );

			// A null listing is turned into a throw so it takes the same failure path as a
			// connection error.
			if( parent.parent.parent.dropboxEntries == null )
				throw new Throwable( );

			else
				try
					{

					parent.parent.parent.progressDialog.dismiss( );
					}
				catch( Throwable t )
					{
					}// -------------------------Eof Inner 
						// Check---------------------------------

			//----------------> Show the dialog after the post
			parent.parent.parent.progressDialog = null;
			parent.parent.parent.handler.post( new ConnectSuccessRunnable( this ) );

			}
		catch( Throwable t )
			{
			//---------------> Dismiss The dialog !

			try
				{

				parent.parent.parent.progressDialog.dismiss( );
				}
			catch( Throwable tt )
				{
				}// --------------------Eof inner---------------------------------

			parent.parent.parent.progressDialog = null;
			parent.parent.parent.handler.post( new ConnectFailureRunnable( this ) );

			}// -------------------Eof If cannot connect conne---------------------------

		}// --------------------Eof Run---------------------------

	}// --------------------Eof DropboxConnectThread---------------------------
