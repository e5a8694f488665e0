package sibling.android.Office;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** Marks a misspelt range (red, underlined); the editors open suggestions from it. */
public class spchSpan extends CharacterStyle implements UpdateAppearance {

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(0xFFFF0000);
		paint.setUnderlineText(true);
	}
}
