/*
 * When the effect button is released, replaces any TextEffectSpan in the selection with the
 * panel's current effect number, then moves that number on through 0 to 6. Number 6 adds no span,
 * so every seventh tap clears the effect. With no selection the whole text is used, and each
 * change marks the document unsaved and lays the tool out again.
 */
package jalraBex;

import android.text.Spannable;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.R;

/** Text effect: sets the next of the six TextEffectSpan effects over the selection (or all the text); the seventh tap takes it off. */
class TextEffectTouchListener implements View.OnTouchListener {
	final PaintPanel owner;

	TextEffectTouchListener(PaintPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.effectButton.setBackgroundResource(R.raw.typeon);
			return true;
		}
		owner.effectButton.setBackgroundResource(R.raw.type);
		if (event.getAction() != MotionEvent.ACTION_UP) return false;
		TextTool tool = owner.paintView.textTool;
		Spannable text = tool.text;
		int s = tool.getSelectionStart(), e = tool.getSelectionEnd();
		// An empty or reversed selection means all the text; for example, a cursor at 5 with
		// nothing selected uses 0 to the text's length.
		if (s >= e) {
			s = 0;
			e = text.length();
		}
		// e can be 0 here only when the whole text is empty.
		if (e == 0) {
			Toast.makeText(owner.activity, "Please type some text first", Toast.LENGTH_LONG).show();
		} else {
			// getSpans also returns spans that only overlap the range, and each of them is removed
			// whole.
			for (TextEffectSpan span : text.getSpans(s, e, TextEffectSpan.class)) text.removeSpan(span);
			if (owner.effect < 6) text.setSpan(new TextEffectSpan(owner.effect), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// For example, 5 goes to 6, so the next tap clears the effect, and 6 wraps back to 0.
			owner.effect = (byte) ((owner.effect + 1) % 7);
			owner.document.saved = false;
			tool.requestLayout();
			owner.paintView.invalidate();
		}
		System.gc();
		owner.touchCaptured = false;
		return true;
	}
}
