package app.sheet;

import android.os.Handler;
import android.os.Looper;

/** Runs the input bar's background results on the main thread. */
class EditorHandler extends Handler {
    final SpellEditText owner;

    EditorHandler(SpellEditText owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }
}
