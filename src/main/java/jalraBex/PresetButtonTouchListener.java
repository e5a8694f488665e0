/*
 * Drives the preset toolbar button. Pressing shows the pressed image. Releasing opens the preset
 * menu and restores the normal image. Any other action only restores the image. Every non-down
 * path clears owner.buttonPressed and requests garbage collection.
 */
package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

class PresetButtonTouchListener implements View.OnTouchListener
{
	final PaintPanel owner;
	PresetButtonTouchListener(PaintPanel owner)
	{
		this.owner = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				owner.presetButton.setBackgroundResource(R.raw.preseton);
				return true;
			}
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				owner.showPresetMenu();
				owner.presetButton.setBackgroundResource(R.raw.preset);
				System.gc();
				owner.buttonPressed = false;
				return true;
			}
			else
			{
				owner.presetButton.setBackgroundResource(R.raw.preset);
			}
			System.gc();
			owner.buttonPressed = false;
			return false;
	}
}
