package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/**
 * Selection toolbar button. In Edit mode with no OpenDocument current, a release toggles grid
 * selection on or off.
 */
class SelectionTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	SelectionTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// SelectionTouchListener---------------------------

	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// With an OpenDocument current the button only changes its icon.
		if( OpenDocument.current != null )
			{

			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.selectionButton.setBackgroundResource( R.raw.selectionon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				parent.selectionButton.setBackgroundResource( R.raw.selection );
				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// -------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.selectionButton.setBackgroundResource( R.raw.selection );
				System.gc( );
				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -----------------Eof Any File is currently 
				// opened---------------------------
		else if( parent.document.mode instanceof EditMode )
			{

			//---------------> Work with the maxis of the Edit mode 
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.selectionButton.setBackgroundResource( R.raw.selectionon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//---------> Switch the canvas view mode 
				try
					{

					// Selection and pointer location are exclusive: switching selection on always
					// turns pointer location off first.
					if( CanvasView.current.grid.selecting == true )
						{

						//----------> Turn the selection off
						CanvasView.current.grid.selecting = false;
						// Re-applies the current active cell with false after selecting is
						// cleared.
						CanvasView.current.grid.setActiveCell( CanvasView.current.grid.activeCell, false );
						}
					else
						{

						//-------------> Turn the pointer location off and the selection on
						CanvasView.current.grid.pointerLocating = false;
						CanvasView.current.grid.selecting = true;
						CanvasView.current.grid.startSelection( );
						}// --------------------Eof 
							// If-----------------------------

					}
				catch( Throwable t )
					{
					}// -------------------Eof 
						// inner----------------------------------

				parent.selectionButton.setBackgroundResource( R.raw.selection );
				System.gc( );
				// Cleared on release whether or not the toggle succeeded.
				parent.touchCaptured = false;
				return (true);

				}// -------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.selectionButton.setBackgroundResource( R.raw.selection );

				System.gc( );
				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -------------------Eof If Edit mode---------------------------

		// Consumes ACTION_DOWN so the release comes back to this listener.
		return (true);

		}// -------------------Eof onTouch---------------------------

	}// --------------------Eof SelectionTouchListener---------------------------
