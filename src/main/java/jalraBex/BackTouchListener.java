/*
 * Swaps the back button between its pressed and normal images as touches arrive, acts only on
 * release, and then clears the owner's touch capture.
 */
package jalraBex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;

/** Back to the main screen, asking first (prompt 412) when the page is unsaved. */
class BackTouchListener implements View.OnTouchListener {
	final PaintPanel owner;

	BackTouchListener(PaintPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.backButton.setBackgroundResource(R.raw.backtomainon);
			return true;
		}
		owner.backButton.setBackgroundResource(R.raw.backtomain);
		// Any other action, such as a move, only restores the normal image and leaves the event
		// unconsumed.
		if (event.getAction() != MotionEvent.ACTION_UP) return false;
		if (owner.document.saved) owner.leave();
		else MainOffice.instance.showPrompt(412);
		System.gc();
		owner.touchCaptured = false;
		return true;
	}
}
