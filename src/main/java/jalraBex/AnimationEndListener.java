package jalraBex;

import android.view.animation.Animation;

import sibling.android.Office.MainOffice;
import sibling.android.ui.ToolPanel;

/**
 * Listener that tells the ToolPanel its panel animation finished.
 */
class AnimationEndListener implements Animation.AnimationListener
	{
	
	final ToolPanel parent;

	AnimationEndListener(ToolPanel parent)
		{

		this.parent = parent;

		}// -------------------Eof Constructor 
		// AnimationEndListener---------------------------

	@Override
	public void onAnimationStart( Animation animation )
		{

		}// --------------------Eof onAnimationStart---------------------------

	@Override
	public void onAnimationRepeat( Animation animation )
		{

		}// --------------------Eof onAnimationRepeat---------------------------

	@Override
	public void onAnimationEnd( Animation animation )
		{

		// Detached from the shared hideAnimation before notifying, so a later run of that
		// animation does not call this panel again.
		MainOffice.hideAnimation.setAnimationListener( null );

		//--------------> Notify the panel that the animation ended
		parent.onAnimationDone( );

		}// --------------------Eof onAnimationEnd---------------------------

	}// --------------------Eof AnimationEndListener---------------------------
