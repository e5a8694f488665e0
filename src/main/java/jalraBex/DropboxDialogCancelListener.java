/*
 * Closes the confirmation dialog when its cancel choice is clicked, so the page is neither saved
 * nor replaced.
 */
package jalraBex;

import android.view.View;

class DropboxDialogCancelListener implements View.OnClickListener
	{
	
	final DropboxMenuListener parent;

	DropboxDialogCancelListener(DropboxMenuListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxDialogCancelListener---------------------------

	@Override
	public void onClick( View v )
		{
		//-------------------> dismiss the dialog
		parent.parent.parent.confirmDialog.dismiss( );
		// The field is cleared so the panel keeps no reference to the dismissed dialog.
		parent.parent.parent.confirmDialog = null;

		}// --------------------Eof onClick---------------------------

	}// --------------------Eof DropboxDialogCancelListener---------------------------
