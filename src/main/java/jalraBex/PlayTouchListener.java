package jalraBex;

import android.view.MotionEvent;
import android.view.View;

/** Play: builds the page up layer by layer, over and over (ActionThread + PlayClock); a second tap stops. */
class PlayTouchListener implements View.OnTouchListener {
	final PaintPanel owner;

	PlayTouchListener(PaintPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
		if (event.getAction() != MotionEvent.ACTION_UP) return false;
		if (owner.playing) {
			owner.playing = owner.looping = false;
		} else {
			owner.playing = owner.looping = true;
			owner.paintView.shown = 1;
			owner.paintView.invalidate();
			new ActionThread(owner, owner.handler);
			new PlayClock(owner).start();
		}
		owner.touchCaptured = false;
		return true;
	}
}
