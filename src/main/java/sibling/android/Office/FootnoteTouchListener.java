/*
 * Drives the word screen's footnote button by touch: a press shows the lit image, a release
 * inserts a footnote at the cursor through the owner, and any other action restores the plain
 * image and clears busy. The owner's busy flag is shared, so a release while it is set inserts
 * nothing.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

/** The word screen's footnote button: a note at the cursor, with no licence needed (the page actions stay locked). */
class FootnoteTouchListener implements View.OnTouchListener {
    final EditorActivity owner;

    FootnoteTouchListener(EditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.raw.footnoteon);
            return true;
        }
        v.setBackgroundResource(R.raw.footnote);
        // Moves and cancels land here; false leaves the event to the view.
        if (e.getAction() != MotionEvent.ACTION_UP) {
            System.gc();
            owner.busy = false;
            return false;
        }
        if (!owner.busy && EditorActivity.editor != null) {
            owner.busy = true;
            try {
                owner.insertFootnote();
            } catch (Throwable e1) {
            }
            System.gc();
            owner.busy = false;
        }
        return true;
    }
}
