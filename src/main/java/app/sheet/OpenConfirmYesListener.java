/*
 * Handles the save choice of the open-file prompt. It closes the prompt, restores the open icon
 * and hands over to the save-as button.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

class OpenConfirmYesListener implements View.OnClickListener {
    final OpenFileListener openListener;

    OpenConfirmYesListener(OpenFileListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public void onClick(View v) {
        this.openListener.excelView.menuPanel.dismiss();
        this.openListener.excelView.menuPanel = null;
        this.openListener.excelView.openButton.setBackgroundResource(R.raw.open);
        System.gc();
        // This is set before the synthetic event, so the flag already holds while the save-as
        // handler runs inside dispatchTouchEvent.
        this.openListener.excelView.touchAfterSave = true;
        // A release at (5, 5): the save-as button acts as if tapped.
        this.openListener.excelView.saveAsButton.dispatchTouchEvent(MotionEvent.obtain(100, System.currentTimeMillis(), MotionEvent.ACTION_UP, 5.0f, 5.0f, 0));
    }
}
