package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/**
 * Pointer location toolbar button. In Edit mode with no OpenDocument current, a release toggles
 * the grid's pointer location display.
 */
class PointerLocationTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	PointerLocationTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// PointerLocationTouchListener---------------------------

	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// While an OpenDocument is current only the icon changes.
		if( OpenDocument.current != null )
			{

			//------------------> Handle the Pointer Location button 
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.pointerLocationButton.setBackgroundResource( R.raw.pointerlocon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//-------------> Release the pointer location icon
				parent.pointerLocationButton.setBackgroundResource( R.raw.pointerloc );

				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// --------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.pointerLocationButton.setBackgroundResource( R.raw.pointerloc );
				System.gc( );
				parent.touchCaptured = false;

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

				parent.pointerLocationButton.setBackgroundResource( R.raw.pointerlocon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//---------> Switch the canvas view mode 
				try
					{

					if( CanvasView.current.grid.pointerLocating == true )
						{

						//----------> Turn the pointer location off
						CanvasView.current.grid.pointerLocating = false;
						// Redraws the grid so the pointer location is no longer shown.
						CanvasView.current.grid.invalidate( );
						}
					else
						{

						//-------------> Turn the selection off and the pointer location on
						CanvasView.current.grid.selecting = false;
						// Selection is turned off first, so pointer location and selection are
						// never both on after this handler runs.
						CanvasView.current.grid.pointerLocating = true;

						CanvasView.current.grid.showPointerLocation( );
						}// -------------------------Eof 
							// Else------------------------------------

					}
				catch( Throwable t )
					{
					}// -------------------Eof 
						// inner----------------------------------

				parent.pointerLocationButton.setBackgroundResource( R.raw.pointerloc );

				System.gc( );
				// Cleared on release even if the toggle threw.
				parent.touchCaptured = false;
				return (true);

				}// -------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.pointerLocationButton.setBackgroundResource( R.raw.pointerloc );
				System.gc( );
				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -------------------Eof If Edit Mode---------------------------

		// Consumes ACTION_DOWN, which keeps the gesture coming to this listener until the release.
		return (true);

		}// -------------------Eof onTouch---------------------------

	}// --------------------Eof PointerLocationTouchListener---------------------------
