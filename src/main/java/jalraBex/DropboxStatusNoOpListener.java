package jalraBex;

import sibling.android.core.StatusListener;

/**
 * Status listener that ignores every status, for a session whose progress needs no UI.
 */
class DropboxStatusNoOpListener extends StatusListener
	{
	
	final DropboxTouchListener parent;

	DropboxStatusNoOpListener(DropboxTouchListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxStatusNoOpListener---------------------------

	@Override
	public void onStatusChanged( String p )
		{

		//---------------> Do Nothin !

		}// -------------------Eof onStatusChanged---------------------------

	}// --------------------Eof DropboxStatusNoOpListener---------------------------
