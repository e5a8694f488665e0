/*
 * A status listener that ignores every message, handed to a Dropbox session whose status reports
 * are not needed.
 */
package jalraBex;

import sibling.android.ui.NameInputListener;

class DropboxStatusNoOpListener extends NameInputListener
	{
	
	final DropboxTouchListener parent;

	DropboxStatusNoOpListener(DropboxTouchListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxStatusNoOpListener---------------------------

	@Override
	public void onInput( String p )
		{

		//---------------> Do Nothin !

		}// -------------------Eof onInput---------------------------

	}// --------------------Eof DropboxStatusNoOpListener---------------------------
