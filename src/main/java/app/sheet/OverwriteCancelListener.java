/*
 * Handles the No button of the overwrite prompt. It closes only the prompt and leaves saveDialog
 * untouched, so another name can be entered.
 */
package app.sheet;

import android.view.View;

class OverwriteCancelListener implements android.view.View.OnClickListener {
    final SaveNameListener outer;

    OverwriteCancelListener(SaveNameListener savenamelistener) {
        outer = savenamelistener;
    }

    public void onClick(View view) {
        outer.outer.outer.outer.owner.activity.menuPanel.dismiss();
        outer.outer.outer.outer.owner.activity.menuPanel = null;
    }
}
