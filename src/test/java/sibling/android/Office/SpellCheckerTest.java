/*
 * Tests SpellChecker's range finding, and its suggestion popup, which hands the picked word, or
 * null when dismissed, to a NameInputListener.
 */
package sibling.android.Office;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Point;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sibling.android.ui.NameInputListener;

@RunWith(RobolectricTestRunner.class)
public class SpellCheckerTest {

	@Test
	public void findErrorsGivesMisspeltRanges() throws Exception {
		SpellChecker checker = new SpellChecker(Robolectric.buildActivity(Activity.class).get(), 20, 2, 5);
		// Ranges are start-inclusive and end-exclusive offsets: "Ths" is 0 to 3, and "wrng" is 29
		// to 33 with its quotes left out. The contraction, the possessive and A1 are not flagged.
		assertArrayEquals(new Point[] { new Point(0, 3), new Point(29, 33) },
				checker.findErrors("Ths isn't Paris' A1 text, a 'wrng' word"));
	}

	@Test
	public void pickedSuggestionReachesCallback() throws Exception {
		SpellChecker checker = new SpellChecker(Robolectric.buildActivity(Activity.class).setup().get(), 20, 2, 5);
		String[] got = { "" };
		NameInputListener callback = new NameInputListener() {
			public void onInput(String s) { got[0] = s; }
		};
		checker.showSuggestions("Speling", 10, 10, callback);
		checker.popup.dismiss();
		// got starts as "", so null shows that dismissing called back with null.
		assertNull(got[0]);
		checker.showSuggestions("Speling", 10, 10, callback);
		ListView list = (ListView) checker.popup.getContentView();
		list.performItemClick(null, 0, 0);
		assertEquals("Spelling", got[0]);
	}
}
