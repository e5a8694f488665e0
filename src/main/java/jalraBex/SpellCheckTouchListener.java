package jalraBex;

import android.graphics.Point;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.R;
import sibling.android.Office.spchSpan;

class SpellCheckTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	SpellCheckTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor SpellCheckTouchListener---------------------------

	/**
	 * Spell check button. In Edit mode with no OpenDocument current, a release checks the whole
	 * editor text and marks each reported range with a spchSpan.
	 */
	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		// While an OpenDocument is current only the icon changes.
		if( OpenDocument.current != null )
			{

			//---------------> Handle the spell Check Button 
			if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
				{

				parent.spellCheckButton.setBackgroundResource( R.raw.spellcheckon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				//------------> Reset the spell check icon
				parent.spellCheckButton.setBackgroundResource( R.raw.spellcheck );
				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// --------------------Eof If The icon clicked
			else
				{

				//----------------> Reset the capture state !
				parent.spellCheckButton.setBackgroundResource( R.raw.spellcheck );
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

				parent.spellCheckButton.setBackgroundResource( R.raw.spellcheckon );

				}// -------------------Eof check on the 
					// action---------------------------
			else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
				{

				try
					{

					//----------> First check if you are initialized !
					if( parent.document.editor.spellChecker == null )
						{

						// Without a checker nothing runs; the release is consumed and the icon
						// restored.
						Toast.makeText( parent.activity, "Please Enable the spell check first !", Toast.LENGTH_LONG ).show( );

						parent.spellCheckButton.setBackgroundResource( R.raw.spellcheck );

						System.gc( );

						//-----------> Return !
						return (true);

						}// --------------------------------------Eof Check on initialization---------------------------
					else if( parent.document.editor.text.length( ) == 0 )
						{

						// Empty text is reported as clean without calling the checker.
						Toast.makeText( parent.activity, "The spell check is completed, No error found !", Toast.LENGTH_LONG ).show( );

						parent.spellCheckButton.setBackgroundResource( R.raw.spellcheck );

						System.gc( );
						return (true);

						}// --------------------------------------Eof If document length is 0---------------------------
					else if( parent.spellChecking )
						{

						//-------------------> Check it not triggered already !
						return (true);

						}// --------------------------------------Eof if Trigger is already triggred---------------------------
					else
						parent.spellChecking = true;// -------------------If not triggered before, then Tr

					//------------> Spell check the current view !
					Point[] r;

					// spellChecking is set just above, so a second release during a check returns
					// early. Every path below clears it again.
					try
						{

						// Each returned Point is a range in the text, with x as the start offset
						// and y as the end offset.
						r = parent.document.editor.spellChecker.findErrors( parent.document.editor.text.toString( ) );

						}
					catch( Throwable ex )
						{

						//-------------> Show an error message !
						Toast.makeText( parent.activity, "Please Enable the spell check first ! (Err 323)", Toast.LENGTH_LONG ).show( );
						// Cleared here because this path returns before the common reset further
						// down.
						parent.spellChecking = false;
						parent.spellCheckButton.setBackgroundResource( R.raw.spellcheck );
						System.gc( );

						return (true);

						}// -------------------Eof If him not 
							// exist----------------------------------

					//------------> Loop spinning the spans !
					for( int i = 0 ; i < r.length ; i++ )
						{

						// Only the first spchSpan already in the range is removed before the new
						// one is set.
						Object[] s = parent.document.editor.text.getSpans( r[ i ].x, r[ i ].y, spchSpan.class );

						if( s.length != 0 )
							parent.document.editor.text.removeSpan( s[ 0 ] );

						//------------> Display The error !
						parent.document.editor.text.setSpan( new spchSpan( ), r[ i ].x, r[ i ].y, Spanned.SPAN_COMPOSING );

						}// --------------------Eof For 
							// each--------------------------------
					if( r.length > 0 )//-----------------If the error is 0 check !
						Toast.makeText( parent.activity, "The spell check is completed, errors found !", Toast.LENGTH_LONG ).show( );
					else
						Toast.makeText( parent.activity, "The spell check is completed, No errors found !", Toast.LENGTH_LONG ).show( );

					}
				catch( Throwable t )
					{
					}// -------------------Eof 
						// inner----------------------------------

				parent.spellChecking = false;
				// Reached after every non-returning path, including failures swallowed by the
				// outer catch, so the next release can check again.
				parent.spellCheckButton.setBackgroundResource( R.raw.spellcheck );

				System.gc( );

				}// ------------------------ Eof If The 
					// icon---------------------------
			else
				{

				//----------------> Reset the capture state !
				parent.spellCheckButton.setBackgroundResource( R.raw.spellcheck );

				System.gc( );

				parent.touchCaptured = false;

				// Other actions reset the icon and go to the view's own onTouchEvent.
				return (false);

				}// -------------------Eof check on the 
					// action---------------------------

			}// --------------------Eof If Edit mode---------------------------

		// The Edit-mode release falls through to here and is consumed, as is ACTION_DOWN.
		return (true);

		}// --------------------Eof onTouch---------------------------

	}// -------------------Eof SpellCheckTouchListener---------------------------
