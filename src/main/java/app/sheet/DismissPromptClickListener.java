/*
 * Closes the menu panel when clicked and nulls the reference, leaving room for the next panel.
 */
package app.sheet;

import android.view.View;

class DismissPromptClickListener implements android.view.View.OnClickListener {
    final DropboxMenuListener outer;

    DismissPromptClickListener(DropboxMenuListener dropboxmenulistener) {
        outer = dropboxmenulistener;
    }

    public void onClick(View view) {
        outer.owner.activity.menuPanel.dismiss();
        outer.owner.activity.menuPanel = null;
    }
}
