/*
 * Handles the clear-cache menu click. It closes the menu, logs out of Dropbox and clears its
 * cache, then drops the session and clears dropboxBusy.
 */
package app.sheet;

import android.view.View;

import sibling.android.dropbox.DropboxSession;

class ClearCacheClickListener implements android.view.View.OnClickListener {
    final DropboxMenuListener outer;

    ClearCacheClickListener(DropboxMenuListener dropboxmenulistener) {
        outer = dropboxmenulistener;
    }

    public void onClick(View view) {
        try
        {
            outer.owner.activity.menuPanel.dismiss();
            outer.owner.activity.menuPanel = null;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        if (outer.owner.activity.dropbox == null)
        {
            // A session with no listener is created only so that logout and clearCache have an
            // object to run on.
            outer.owner.activity.dropbox = new DropboxSession(outer.owner.activity.context, null);
        }
        try
        {
            outer.owner.activity.dropbox.logout();
            outer.owner.activity.dropbox.clearCache();
        }
        catch (Throwable throwable)
        {
        }
        // Nulling the session makes the connect and browse threads build a fresh one the next time
        // they run.
        outer.owner.activity.dropbox = null;
        System.gc();
        outer.owner.activity.dropboxBusy = false;
    }
}
