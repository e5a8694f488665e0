/*
 * Shows the owner's progress dialog, reposting itself to the main thread when called from any
 * other thread.
 */
package app.sheet;

import android.os.Looper;

/** Shows the progress popup on the main thread. */
class ProgressShowRunnable implements Runnable {
    final ExcelView owner;

    ProgressShowRunnable(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Off the main thread the same runnable goes through mainHandler, so show() runs on the UI
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            owner.mainHandler.post(this);
        } else if (owner.progressDialog != null) {
            owner.progressDialog.show();
        }
    }
}
