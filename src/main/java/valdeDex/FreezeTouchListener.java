/*
 * Toggles the slide view's frozen flag each time the freeze button is released, and freezing also
 * ends text editing. ACTION_DOWN shows the pressed image and claims the gesture. After each later
 * event, the image is set to match the flag.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/** Freezes the slide view (its shapes ignore touches, the view only scrolls) or thaws it. */
class FreezeTouchListener implements View.OnTouchListener {
    final EditorToolbar owner;

    FreezeTouchListener(EditorToolbar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.freezeButton.setBackgroundResource(R.raw.freezeon);
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.slideView.frozen = !owner.slideView.frozen;
            if (owner.slideView.frozen) {
                owner.slideView.stopTextEditing();
            }
        }
        // Events other than DOWN and UP, such as a cancel, only restore the image to match the
        // flag, without toggling it.
        owner.freezeButton.setBackgroundResource(owner.slideView.frozen ? R.raw.freezeon : R.raw.freeze);
        System.gc();
        owner.touchBusy = false;
        // Only UP reports the event as handled.
        return event.getAction() == MotionEvent.ACTION_UP;
    }
}
