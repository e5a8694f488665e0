package jalraBex;

import android.widget.Toast;

/** A message posted to the panel's handler from a worker thread. */
class MessageToast implements Runnable {
	final PaintPanel owner;
	private final String text;

	MessageToast(PaintPanel owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(owner.activity, text, Toast.LENGTH_LONG).show();
	}
}
