/*
 * Handles touches on the settings button. Any touch first closes an unpinned preset menu whose
 * mode is 2. Pressing shows the pressed image. Releasing opens a page-size popup filled with the
 * current page width and height, placed at the button's screen x below whichever toolbar is in
 * use. Other actions restore the normal image. Every non-down path clears owner.buttonPressed.
 */
package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

class SettingsTouchListener implements View.OnTouchListener
{
	final PaintPanel owner;
	SettingsTouchListener(PaintPanel owner)
	{
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
			if(owner.presetMenu != null && owner.presetMenu.pinned == false)
			{
				if(owner.presetMenu.mode == 2)
				{
					owner.presetMenu.dismiss();
					owner.presetMenu= null;
				}
				
			}
			
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				owner.settingsButton.setBackgroundResource(R.raw.settingson);
				return true;
			}
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				int[] l = new int[2];
				try {
					owner.settingsButton.getLocationOnScreen(l);
					owner.sizePopup = new SizePopup(owner.context, "" + owner.paintView.pageWidth, "" + owner.paintView.pageHeight, new PageSizeListener(this));
					owner.sizePopup.showAt(l[0], owner.useSecondToolbar ? owner.secondToolbar.getBottom() : owner.toolbar.getBottom());
				} catch (Throwable e) {e.printStackTrace();}
				System.gc();
				owner.buttonPressed = false;
				return true;
			}
			else
			{
				owner.settingsButton.setBackgroundResource(R.raw.settings);
			}
			System.gc();
			owner.buttonPressed = false;
	return false;
	}
}
