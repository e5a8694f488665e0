package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/**
 * Paste toolbar button with the same shape as the copy handler. It pastes into the grid on release
 * only in Edit mode when no OpenDocument is current.
 */
class PasteTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	PasteTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// PasteTouchListener---------------------------

	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// With an OpenDocument current only the icon changes and nothing is pasted.
		if( OpenDocument.current != null )
			{

			//----------------> Handle Past icon 
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.pasteButton.setBackgroundResource( R.raw.pasteon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//-------------> Release the paste icon  
				parent.pasteButton.setBackgroundResource( R.raw.paste );
				System.gc( );
				parent.touchCaptured = false;
				return (true);

				}// --------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.pasteButton.setBackgroundResource( R.raw.paste );
				System.gc( );
				parent.touchCaptured = false;

				// Returning false hands moves and cancels to the view's own onTouchEvent.
				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -----------------Any document is currently 
				// opened---------------------------
		else if( parent.document.mode instanceof EditMode )
			{

			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.pasteButton.setBackgroundResource( R.raw.pasteon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//-------------> Get the selected text Past
				try
					{

					// Errors, including a missing current canvas, are ignored so the icon and
					// capture flag are still reset.
					CanvasView.current.grid.paste( );
					}
				catch( Throwable t )
					{
					}// -------------------Eof 
						// inner----------------------------------

				parent.pasteButton.setBackgroundResource( R.raw.paste );

				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// --------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.pasteButton.setBackgroundResource( R.raw.paste );

				System.gc( );
				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// --------------------Eof If Edit mode---------------------------

		// Consumes ACTION_DOWN, which is what lets the matching ACTION_UP reach this listener.
		return (true);

		}// --------------------Eof onTouch---------------------------

	}// --------------------Eof PasteTouchListener---------------------------
