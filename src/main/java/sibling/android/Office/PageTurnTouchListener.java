package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

/** The page label: its left half turns to the previous page, its right half to the next. */
class PageTurnTouchListener implements View.OnTouchListener {
    final EditorActivity owner;

    PageTurnTouchListener(EditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && !owner.busy && EditorActivity.editor != null) {
            owner.turnTo(EditorActivity.editor.currentPage + (e.getX() < v.getWidth() / 2 ? -1 : 1));
        }
        return true;
    }
}
