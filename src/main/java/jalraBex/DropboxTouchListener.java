package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.common.MenuItems;
import sibling.android.dropbox.DropboxSession;
import sibling.android.common.DropdownMenu;

class DropboxTouchListener implements View.OnTouchListener
	{
	
	final PaintPanel parent;

	DropboxTouchListener(PaintPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// DropboxTouchListener---------------------------

	@Override
	public boolean onTouch( View v, MotionEvent e )
		{

		if( (e.getAction( ) == MotionEvent.ACTION_DOWN) )
			{

			parent.dropboxButton.setBackgroundResource( R.raw.dropboxon );
			// ACTION_DOWN is consumed so the release reaches this listener.
			return (true);

			}// --------------------Eof If
		else if( (e.getAction( ) == MotionEvent.ACTION_UP) )
			{

			// dp.pref in the app's private files marks Dropbox as already set up. Without it, only
			// a session is created and no menu is shown.
			if( !parent.activity.getFileStreamPath( "dp.pref" ).exists( ) )
				{

				//--------------> No Dropbox in use yet !
				// The sign-in session is not kept: its listener ignores every status.
				new DropboxSession( parent.activity, new DropboxStatusNoOpListener( this ) );
				parent.dropboxButton.setBackgroundResource( R.raw.dropbox );
				return (true);

				}// -------------------------Eof If not found the 
					// pref--------------------
			//---------------------------> DroBox is already used !
			else
				{

				//------------------> Prepare the Menu content !
				final int[] f = new int[ 2 ];
				parent.dropboxButton.getLocationOnScreen( f );

				parent.dropboxMenu = new DropdownMenu( parent.activity, new MenuItems( parent.activity ), 1, new DropboxMenuListener( this ) );

				// The menu is anchored at the button's screen x and the toolbar's bottom, sized
				// 200 by 300 scaled by the screen factors.
				parent.dropboxMenu.showAt( f[ 0 ], parent.toolbar.getBottom( ), (int) (200 * MainOffice.scaleX), (int) (300 * MainOffice.scaleY),
						parent.dropboxButton.getWidth( ) );

				System.gc( );
				parent.touchCaptured = false;

				return (true);

				}// --------------------Eof Else
			}// --------------------Eof icon clicked
		else
			{

			parent.dropboxButton.setBackgroundResource( R.raw.dropbox );

			System.gc( );

			parent.touchCaptured = false;

			}// --------------------All Other Cases

		// Other actions restore the icon and fall back to the view's own onTouchEvent.
		return (false);

		}// --------------------Eof onTouch---------------------------

	}// --------------------Eof DropboxTouchListener---------------------------
