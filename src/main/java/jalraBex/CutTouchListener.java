package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/**
 * Cut toolbar button. It cuts from the grid on release only in Edit mode when no OpenDocument is
 * current.
 */
class CutTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	CutTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// CutTouchListener---------------------------

	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// While an OpenDocument is current the button only toggles its icon.
		if( OpenDocument.current != null )
			{

			//---------------> Handle the Cut  
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.cutButton.setBackgroundResource( R.raw.cuton );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//-------------> Release the cut icon  
				parent.cutButton.setBackgroundResource( R.raw.cut );

				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// --------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.cutButton.setBackgroundResource( R.raw.cut );
				System.gc( );
				parent.touchCaptured = false;

				// Returning false lets the view's own onTouchEvent handle moves and cancels.
				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -----------------Any document is currently 
				// opened---------------------------
		else if( parent.document.mode instanceof EditMode )
			{

			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.cutButton.setBackgroundResource( R.raw.cuton );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//-------------> Get the selected text Cut  
				try
					{

					// Failures, including no current canvas, are swallowed so the icon is always
					// restored.
					CanvasView.current.grid.cut( );
					}
				catch( Throwable t )
					{
					}// -------------------Eof 
						// inner----------------------------------

				parent.cutButton.setBackgroundResource( R.raw.cut );

				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// -------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.cutButton.setBackgroundResource( R.raw.cut );

				System.gc( );
				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -------------------Eof If Edit Mode---------------------------

		// Consumes ACTION_DOWN so the release comes back to this listener.
		return (true);

		}// -----------------Eof onTouch---------------------------

	}// -------------------Eof CutTouchListener---------------------------
