package jalraBex;

import android.app.Activity;
import android.view.View;

/** The main screen's New Paint: the paint editor with a new page. */
public class NewPaintClickListener implements View.OnClickListener {
	final Activity owner;

	public NewPaintClickListener(Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		PaintPanel.open(owner, null);
	}
}
