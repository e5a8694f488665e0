package app.sheet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Flips the caret on each message while the highlight is on. */
class CaretBlinker extends Handler {
    final SpellEditText owner;

    CaretBlinker(SpellEditText owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if (owner.blinkHandler != null && owner.highlightOn) {
            owner.caretVisible = !owner.caretVisible;
            owner.invalidate();
        }
    }
}
