package valdeDex;

import android.view.MotionEvent;
import android.view.View;

/**
 * Runs before the editor's onTouchEvent. With a selection the finger drags its handles, and a tap
 * off them ends it; a move from the caret handle drags the caret. A tap is left to onTouchEvent (cursor or
 * word), after which the caret handle shows at the caret. A lifted finger ends any drag.
 */
class TouchHandler implements View.OnTouchListener {
    final PptTextEditor owner;
    private boolean caretDrag;

    TouchHandler(PptTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        int action = event.getAction();
        if (owner.hasSelection) {
            if (action == MotionEvent.ACTION_DOWN) {
                owner.handleDragging = false;
                owner.beginHandleDrag(x, y);
            } else if (action == MotionEvent.ACTION_MOVE && owner.handleDragging) {
                owner.beginHandleDrag(x, y);
            } else if (action == MotionEvent.ACTION_UP) {
                if (owner.handleDragging) {
                    owner.updateSelectionPoints();
                } else {
                    owner.hasSelection = false;
                    owner.moveCursorTo(x, y);
                    showCaret();
                }
                owner.handleDragging = false;
            }
            owner.invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // the press is timed for a tap; the caret handle waits for a move
            boolean shown = owner.caretHandleShown;
            owner.caretHandleShown = false;
            owner.onTouchEvent(event);
            owner.caretHandleShown = shown;
            owner.handleDragging = false;
            caretDrag = false;
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && owner.caretHandleShown && owner.dragCursor(x, y)) {
            caretDrag = true;
        }
        if (caretDrag) {
            if (action == MotionEvent.ACTION_UP) {
                caretDrag = false;
                owner.applySpansAt(owner.endOffset, false);
                owner.updateCaretPoint();
            }
            owner.invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            owner.handleDragging = false;
            owner.caretHandleShown = false;
            owner.onTouchEvent(event);
            owner.handleDragging = false;
            if (!owner.hasSelection) {
                showCaret();
            }
            owner.invalidate();
            return true;
        }
        return false;
    }

    private void showCaret() {
        owner.caretHandleShown = true;
        owner.updateCaretPoint();
    }
}
