/*
 * Opens the GradientEditor over the page from a toolbar button: vertical for the fill button,
 * radial for the shapes button. The editor's answer comes back through GradientDoneListener.
 */
package jalraBex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;

/** Gradient fill: opens the GradientEditor over the page, linear (vertical) or radial. */
class GradientTouchListener implements View.OnTouchListener {
	final PaintPanel owner;
	private final boolean vertical;

	GradientTouchListener(PaintPanel owner, boolean vertical) {
		this.owner = owner;
		this.vertical = vertical;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the radial button shows a pressed image; consuming the down keeps the rest of
			// the gesture coming here.
			if (!vertical) v.setBackgroundResource(R.raw.shapeson);
			return true;
		}
		v.setBackgroundResource(vertical ? R.raw.fill : R.raw.shapes);
		if (event.getAction() != MotionEvent.ACTION_UP) return false;
		CanvasView page = owner.paintView;
		if (owner.document.frozen) {
			Toast.makeText(owner.activity, "The page is frozen", Toast.LENGTH_LONG).show();
		} else if (page.gradientEditor == null) {
			page.gradientEditor = new GradientEditor(owner.activity, page.pageWidth, page.pageHeight, (int) (40 * MainOffice.scaleX), vertical, new GradientDoneListener(owner));
			page.invalidate();
			page.grid.invalidate();
		}
		System.gc();
		owner.touchCaptured = false;
		return true;
	}
}
