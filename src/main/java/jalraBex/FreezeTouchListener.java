package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/**
 * Handler of the touch events of the freeze icon
 */
class FreezeTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	FreezeTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// FreezeTouchListener---------------------------

	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// With an OpenDocument current the button only changes its icon.
		if( OpenDocument.current != null )
			{

			//----------------------> Handle the freeze button 
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.freezeButton.setBackgroundResource( R.raw.freezeon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				parent.freezeButton.setBackgroundResource( R.raw.freeze );

				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// -------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !

				parent.freezeButton.setBackgroundResource( R.raw.freeze );

				System.gc( );

				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -----------------Any document is currently opened
		else
			{

			//---------------> Toggle the freeze state
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				// The icon is chosen from the state before the toggle, so it shows the new state:
				// an unfrozen document gets the pressed icon and becomes frozen.
				if( !parent.document.frozen )
					parent.freezeButton.setBackgroundResource( R.raw.freezeon );
				else
					parent.freezeButton.setBackgroundResource( R.raw.freeze );

				// Unlike the other buttons this toggles on ACTION_DOWN, and this branch applies in
				// any document mode.
				parent.document.toggleFreeze( );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				System.gc( );

				// The release leaves the icon alone, so it keeps showing the frozen state.
				return (true);

				}// -------------------Eof If The icon clicked
			else
				{

				System.gc( );

				parent.touchCaptured = false;

				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// -----------------Eof Handling in viewer mode *************

		return (true);

		}// -------------------Eof onTouch---------------------------

	}// --------------------Eof FreezeTouchListener---------------------------
