package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/**
 * Copy toolbar button. It shows the pressed icon on down and restores it on release or any other
 * action. The grid copy runs only in Edit mode when no OpenDocument is current.
 */
class CopyTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	CopyTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// CopyTouchListener---------------------------

	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// While an OpenDocument is current, the button only changes its icon and nothing is
		// copied.
		if( OpenDocument.current != null )
			{

			//--------------------> Handle the copy icon
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.copyButton.setBackgroundResource( R.raw.copyon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//-------------> Release the copy icon
				parent.copyButton.setBackgroundResource( R.raw.copy );
				System.gc( );
				parent.touchCaptured = false;

				// Returning true consumes the release, so the view's own onTouchEvent does not see
				// it.
				return (true);

				}// --------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.copyButton.setBackgroundResource( R.raw.copy );
				System.gc( );
				parent.touchCaptured = false;

				// Returning false passes moves and cancels on to the view's own onTouchEvent.
				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -----------------Any document is currently 
				// opened---------------------------
		else if( parent.document.mode instanceof EditMode )
			{

			//---------------> Work with the maxis of the Edit mode 
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.copyButton.setBackgroundResource( R.raw.copyon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//-------------> Get the selected text to be copied  
				try
					{

					// Any failure from the grid, including no current canvas, is swallowed so the
					// icon and capture flag are still reset below.
					CanvasView.current.grid.copy( );
					}
				catch( Throwable t )
					{
					}// -------------------Eof 
						// inner----------------------------------

				parent.copyButton.setBackgroundResource( R.raw.copy );

				System.gc( );
				parent.touchCaptured = false;
				return (true);

				}// --------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.copyButton.setBackgroundResource( R.raw.copy );

				System.gc( );
				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -------------------Eof If Edit Mode---------------------------

		// Reached after ACTION_DOWN and when neither branch applies. Consuming the down is what
		// makes the matching ACTION_UP arrive here.
		return (true);

		}// --------------------Eof onTouch---------------------------

	}// --------------------Eof CopyTouchListener---------------------------
