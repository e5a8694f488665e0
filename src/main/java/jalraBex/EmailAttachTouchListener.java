package jalraBex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.R;

/**
 * Class to handle touch events of the email attach icon
 */
class EmailAttachTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	EmailAttachTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// EmailAttachTouchListener---------------------------

	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// With an OpenDocument current the button only changes its icon.
		if( OpenDocument.current != null )
			{

			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.emailAttachButton.setBackgroundResource( R.raw.emailattachon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				parent.emailAttachButton.setBackgroundResource( R.raw.emailattach );

				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// -------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !

				parent.emailAttachButton.setBackgroundResource( R.raw.emailattach );

				System.gc( );

				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -----------------Any document is currently 
				// opened---------------------------
		else
			{

			// Otherwise only a toast is shown on press. Every action is consumed and the icon
			// never changes.
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				Toast.makeText( parent.activity, "This feature will be available in the upcoming update", Toast.LENGTH_LONG ).show( );

			}// -----------------Eof handling file attach 
				// process---------------------------

		return (true);

		}// -------------------Eof onTouch---------------------------

	}// --------------------Eof EmailAttachTouchListener---------------------------
