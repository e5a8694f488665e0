/*
 * Handles the No button of the overwrite prompt from SaveBrowseNameListener. It closes just the
 * prompt and keeps the save chooser, so another name can still be chosen.
 */
package app.sheet;

import android.view.View;

class SaveBrowseOverwriteCancelListener implements android.view.View.OnClickListener {
    final SaveBrowseNameListener outer;

    SaveBrowseOverwriteCancelListener(SaveBrowseNameListener savebrowsenamelistener) {
        outer = savebrowsenamelistener;
    }

    public void onClick(View view) {
        outer.outer.outer.outer.owner.activity.menuPanel.dismiss();
        outer.outer.outer.outer.owner.activity.menuPanel = null;
    }
}
