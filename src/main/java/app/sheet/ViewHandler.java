package app.sheet;

import android.os.Handler;
import android.os.Looper;

/** Posts the sheet's background results to the main thread. */
class ViewHandler extends Handler {
    final ExcelView owner;

    ViewHandler(ExcelView owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }
}
