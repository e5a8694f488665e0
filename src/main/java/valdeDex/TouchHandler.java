package valdeDex;

import android.view.MotionEvent;
import android.view.View;

/** Runs before the editor's onTouchEvent: a lifted finger ends a handle drag. */
class TouchHandler implements View.OnTouchListener {
    final PptTextEditor owner;

    TouchHandler(PptTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.handleDragging = false;
        }
        return false;
    }
}
