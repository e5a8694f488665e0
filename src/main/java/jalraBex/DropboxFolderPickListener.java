/*
 * Records that a Dropbox folder was picked in the browser dialog.
 */
package jalraBex;

import sibling.android.ui.NameInputListener;

class DropboxFolderPickListener extends NameInputListener
	{
	
	final DropboxOpenFolderListener parent;

	DropboxFolderPickListener(DropboxOpenFolderListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxFolderPickListener---------------------------

	@Override
	public void onInput( final String s )
		{

		// The panel's browser dialog reference is cleared, and the input string s is not used.
		parent.parent.parent.parent.browserDialog = null;

		parent.parent.parent.parent.folderPicked = true;

		}// --------------------Eof onInput

	}// -------------------Eof DropboxFolderPickListener---------------------------
