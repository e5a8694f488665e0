/*
 * Swaps the back button's image while it is held, and on release, when the editor is idle, calls
 * the editor's back().
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

/** Back: leaves the file list, or the editor for the main screen. */
class BackToMainTouchListener implements View.OnTouchListener {
    final EditorActivity owner;

    BackToMainTouchListener(EditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            owner.backButton.setBackgroundResource(R.raw.backtomainon);
            return true;
        }
        owner.backButton.setBackgroundResource(R.raw.backtomain);
        // Every event other than a press, including a cancel, restores the normal image. A release
        // does nothing more while busy is set.
        if (e.getAction() == MotionEvent.ACTION_UP && !owner.busy) {
            owner.back();
            System.gc();
            return true;
        }
        return false;
    }
}
