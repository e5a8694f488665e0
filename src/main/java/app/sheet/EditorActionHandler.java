package app.sheet;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/** Enter or Done in the input bar commits it, as a tap on the cell-name label does. */
class EditorActionHandler implements TextView.OnEditorActionListener {
    final SpellEditText owner;

    EditorActionHandler(SpellEditText owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        long now = SystemClock.uptimeMillis();
        ExcelView.instance.cellNameLabel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10.0f, 10.0f, 0));
        return true;
    }
}
