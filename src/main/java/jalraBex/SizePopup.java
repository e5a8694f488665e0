/*
 * A popup with numeric width and height fields, filled in from the caller, and an OK button. OK
 * plays the shared hide animation, and when it ends the popup answers row 0. For that row, deliver
 * parses both fields and passes them to the callback. Any other row, and any value that fails to
 * parse or lies outside 1 to 32000, shows the error path and answers -1, -1.
 */
package jalraBex;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.ui.ToolPanel;

/** The page size popup: width and height fields; OK hides it with the shared animation and answers them, closing answers -1, -1. */
class SizePopup extends ToolPanel implements View.OnClickListener {
	final EditText width, height;
	final Button ok;
	private final PageSizeCallback callback;

	SizePopup(Context context, String w, String h, PageSizeCallback callback) {
		super(context, 0, null);
		this.callback = callback;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText("Page size (width, height)");
		layout.addView(title);
		width = field(layout, w);
		height = field(layout, h);
		ok = new Button(context);
		ok.setText("OK");
		ok.setOnClickListener(this);
		layout.addView(ok);
		window.setContentView(layout);
	}

	private EditText field(LinearLayout layout, String value) {
		EditText e = new EditText(context);
		// TYPE_CLASS_NUMBER limits the keyboard to digits, but deliver still checks the values.
		e.setInputType(InputType.TYPE_CLASS_NUMBER);
		e.setText(value);
		layout.addView(e);
		return e;
	}

	void showAt(int x, int y) {
		// The popup is 240 units wide, scaled by MainOffice.scaleX, and as tall as its content.
		showAt(x, y, (int) (240 * MainOffice.scaleX), ViewGroup.LayoutParams.WRAP_CONTENT, 0);
	}

	@Override
	public void onClick(View v) {
		// setAnimationListener replaces any listener an earlier user left on the shared animation.
		MainOffice.hideAnimation.setAnimationListener(new AnimationEndListener(this));
		window.getContentView().startAnimation(MainOffice.hideAnimation);
	}

	@Override
	public void onAnimationDone() {
		answer(0);
	}

	@Override
	protected void deliver(int row) {
		// -1, -1 is the answer for a close or a bad entry.
		float w = -1, h = -1;
		if (row == 0) {
			try {
				w = Float.parseFloat(width.getText().toString());
				h = Float.parseFloat(height.getText().toString());
				// For example, 0 or 40000 is rejected in the same way as text, and an empty field
				// fails in parseFloat.
				if (w < 1 || h < 1 || w > 32000 || h > 32000) throw new NumberFormatException();
			} catch (NumberFormatException e) {
				Toast.makeText(context, "Please enter a page size between 1 and 32000", Toast.LENGTH_LONG).show();
				w = h = -1;
			}
		}
		callback.onPageSizePicked(w, h);
	}
}
