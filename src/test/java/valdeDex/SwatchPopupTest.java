/*
 * Drives a swatch popup inside a Robolectric-built MainOffice activity and checks what reaches its
 * listener. Picking a row slot and then a palette colour closes the popup, and the pick reaches
 * the listener only after the preview is clicked and the main looper has run for a second.
 * Dismissing a freshly shown popup must report code -11.
 */
package valdeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sibling.android.Office.MainOffice;
import sibling.android.ui.ColorPickListener;

@RunWith(RobolectricTestRunner.class)
public class SwatchPopupTest {
    /**
     * Starts at 99 so an assert can show that the listener has not run yet.
     */
    int code = 99, color;

    class Picked extends ColorPickListener {
        @Override
        public void onColorPicked(int c, int value) {
            code = c;
            color = value;
        }
    }

    /**
     * The test keeps no handle on the window, so it reads the last popup shown from Robolectric's
     * shadow application.
     */
    static PopupWindow latest() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aColourFromTheFullPaletteIsHandedAfterThePreviewsHideAnimation() {
        Activity activity = Robolectric.buildActivity(MainOffice.class).setup().get();
        SwatchPopup swatches = new SwatchPopup(activity, 0, 30, new Picked());
        swatches.show(20, 100, 270, 30, 30);
        // Child 1 of the popup's content is the row grid and child 0 is the full palette; slot 7
        // is picked first.
        GridView row = (GridView) ((ViewGroup) latest().getContentView()).getChildAt(1);
        row.performItemClick(null, 7, 7);
        GridView palette = (GridView) ((ViewGroup) latest().getContentView()).getChildAt(0);
        // The colour is read from the adapter before the click, so the final assert compares
        // against what position 12 held.
        int chosen = (Integer) palette.getAdapter().getItem(12);
        palette.performItemClick(null, 12, 12);
        assertNull(swatches.popup);
        swatches.previewView.performClick();
        // Still 99 right after the preview click; the callback only arrives once the main looper's
        // clock moves on by a second.
        assertEquals(99, code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, code);
        assertEquals(chosen, color);

        // A second popup, shown and then dismissed without any pick, must report code -11.
        new SwatchPopup(activity, 0, 30, new Picked()).show(20, 100, 270, 30, 30);
        latest().dismiss();
        assertEquals(-11, code);
    }
}
