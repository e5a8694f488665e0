package valdeDex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The caret's blink: each tick from SpellCheckTask shows or hides the line cursor at the caret. */
class RepaintHandler extends Handler {
    final PptTextEditor owner;

    RepaintHandler(PptTextEditor owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            owner.showLineCursor = !owner.showLineCursor && Shape.editingText && !owner.hasSelection;
            if (owner.showLineCursor) {
                owner.lineX = owner.currentLayout.getPrimaryHorizontal(Math.min(owner.endOffset, owner.text.length()));
            }
        } catch (Throwable e) {
            owner.showLineCursor = false;
        }
        owner.invalidate();
    }
}
