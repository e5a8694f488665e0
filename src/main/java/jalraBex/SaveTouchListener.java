package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/**
 * Handler of all touch events of the save icon
 */
class SaveTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	SaveTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor SaveTouchListener---------------------------

	/**
	 * A release saves in place when the current file name ends in .aop, .jpg or .png, in any case.
	 * Otherwise it hands over to Save As.
	 */
	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// ---------------> set the down background of the save button  
		if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
			{

			parent.saveButton.setBackgroundResource( R.raw.saveon );

			}// -------------------Eof If the button is clicked---------------------------
		else if( e.getAction( ) == MotionEvent.ACTION_UP )
			{

			// The saving flag guards against re-entry. While it is set, a release does nothing and
			// is still consumed.
			if( !parent.saving )
				{

				parent.saving = true;

				//---------------> Check if we are editing a File
				if( parent.currentFile != null
						&& (parent.currentFile.getName( ).toLowerCase( ).endsWith( ".aop" )
								|| parent.currentFile.getName( ).toLowerCase( ).endsWith( ".jpg" ) || parent.currentFile
								.getName( ).toLowerCase( ).endsWith( ".png" )) )
					parent.saveCurrentFile( );
				else
					parent.saveAsButton.dispatchTouchEvent( MotionEvent.obtain( 100, System.currentTimeMillis( ), MotionEvent.ACTION_UP, 5.0f, 5.0f, 0 ) );

				// The flag is cleared right after the call, so the guard only covers the time
				// saveCurrentFile or the Save As handler spends on this thread.
				parent.saving = false;

				parent.saveButton.setBackgroundResource( R.raw.save );

				System.gc( );

				return (true);

				}// ---------------------Eof If the file is previously 
					// created---------------------------

			}// -----------------If the Button is released---------------------------
		else
			{

			//----------------> Reset the capture state !
			parent.saveButton.setBackgroundResource( R.raw.save );

			System.gc( );

			// Other actions restore the icon and go to the view's own onTouchEvent.
			return (false);

			}// -------------------------Any Other 
				// Action---------------------------

		return (true);

		}// -------------------Eof onTouch---------------------------

	}// -------------------Eof SaveTouchListener---------------------------
