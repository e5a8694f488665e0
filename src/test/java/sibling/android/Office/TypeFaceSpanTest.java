/*
 * Checks that a typeFaceSpan built for Serif.ttf sets a typeface other than the default on the
 * paint.
 */
package sibling.android.Office;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeFaceSpanTest {

	@Test
	public void loadsFontFromAssets() {
		// No activity runs here, so the static resources are assigned first, before the span is
		// built.
		MainOffice.resources = RuntimeEnvironment.getApplication().getResources();
		TextPaint paint = new TextPaint();
		new typeFaceSpan("Serif.ttf").updateDrawState(paint);
		assertNotEquals(Typeface.DEFAULT, paint.getTypeface());
	}
}
