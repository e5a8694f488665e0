package valdeDex;

import android.os.Handler;
import android.os.Message;

/** Repaints the text editor on the main thread. */
class RepaintHandler extends Handler {
    final PptTextEditor owner;

    RepaintHandler(PptTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.invalidate();
    }
}
