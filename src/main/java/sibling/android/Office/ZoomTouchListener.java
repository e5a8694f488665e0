/*
 * On each release, multiplies the editor's zoom by factor, keeps it within 0.2 to 2 and redraws;
 * every touch is consumed.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

/** Zoom in or out: the page shows larger or smaller by factor. */
class ZoomTouchListener implements View.OnTouchListener {
    final EditorActivity owner;
    private final float factor;

    ZoomTouchListener(EditorActivity owner, float factor) {
        this.owner = owner;
        this.factor = factor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && owner.zoom > 0) {
            // For example, 1.8 times 1.25 gives 2.25, which is clamped to 2. A zoom of 0 or less
            // is never changed.
            owner.zoom = Math.max(0.2f, Math.min(2f, owner.zoom * factor));
            owner.refresh();
        }
        return true;
    }
}
