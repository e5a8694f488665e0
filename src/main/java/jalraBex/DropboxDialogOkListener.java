/*
 * Handles the save choice of the confirmation dialog by closing it and then starting the save-as
 * flow with a synthetic touch on the save-as button.
 */
package jalraBex;

import android.view.MotionEvent;
import android.view.View;

class DropboxDialogOkListener implements View.OnClickListener
	{
	
	final DropboxMenuListener parent;

	DropboxDialogOkListener(DropboxMenuListener parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxDialogOkListener---------------------------

	@Override
	public void onClick( View v )
		{
		//----------------> Dismiss the dialog and so the saving options !
		parent.parent.parent.confirmDialog.dismiss( );
		parent.parent.parent.confirmDialog = null;
		// Only an ACTION_UP is dispatched, with no ACTION_DOWN before it, at position (5, 5)
		// inside the button.
		parent.parent.parent.saveAsButton.dispatchTouchEvent( MotionEvent.obtain( 400, System.currentTimeMillis( ), MotionEvent.ACTION_UP, 5.0f, 5.0f, 0 ) );

		}// --------------------Eof OnClick---------------------------

	}// --------------------Eof DropboxDialogOkListener---------------------------
