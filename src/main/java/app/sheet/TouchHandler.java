/*
 * Routes input-bar touches to the owner: in word mode DOWN, and MOVE while dragging, go to
 * handleTouchDown; otherwise they go to the single handle when it is shown. UP ends a drag or, for
 * a short tap, moves the caret.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

/** Taps and drags in the input bar: the caret, the selection handles and the single pointer handle. */
class TouchHandler implements View.OnTouchListener {
    final SpellEditText owner;

    TouchHandler(SpellEditText owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.requestFocus();
                owner.pressStartTime = event.getEventTime();
                if (owner.wordMode) {
                    return owner.handleTouchDown(x, y);
                }
                // Outside word mode a press only counts when the single handle is visible and
                // dragSingleHandle accepts it.
                return owner.showHandle && owner.dragSingleHandle(x, y);
            case MotionEvent.ACTION_MOVE:
                if (owner.dragging && owner.wordMode) {
                    return owner.handleTouchDown(x, y);
                }
                return owner.showHandle && owner.dragSingleHandle(x, y);
            case MotionEvent.ACTION_UP:
                owner.pressEndTime = event.getEventTime();
                if (owner.dragging) {
                    owner.dragging = false;
                    if (owner.wordMode) owner.refreshHandles();
                    else owner.adjustSingleHandle();
                } else if (!owner.wordMode && event.getEventTime() - event.getDownTime() < 500) {
                    owner.moveCursorTo(x, y);
                    // Span states are restored at the new caret first, then the handle is moved to
                    // follow it.
                    owner.restoreSpanStates(owner.cursorEnd, false);
                    if (owner.showHandle) owner.adjustSingleHandle();
                }
                owner.invalidate();
                return false;
            default:
                return false;
        }
    }
}
