package jalraBex;

import android.os.Handler;
import android.os.Message;

/** Acts on ActionThread's messages: 38 shows one more layer (round again after the last), 39/49 start over, 34/35 show the whole page. */
class PlaybackHandler extends Handler {
	final PaintPanel owner;

	PlaybackHandler(PaintPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		CanvasView page = owner.paintView;
		if (msg.what == 38) page.shown = page.shown >= page.layers.size() ? 1 : page.shown + 1;
		else if (msg.what == 39 || msg.what == 49) page.shown = 1;
		else if (msg.what == 34 || msg.what == 35) {
			page.shown = -1;
			owner.playing = false;
		}
		page.invalidate();
	}
}
