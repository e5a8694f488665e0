package sibling.android.ui;

import android.view.ViewTreeObserver;

/** Titles a local chooser with the folder the file list shows, after each relisting. */
class FolderTitleListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FileChooserDialog owner;

    FolderTitleListener(FileChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (!owner.browser.currentDir.equals(owner.shownDir)) {
            owner.shownDir = owner.browser.currentDir;
            owner.setTitle(owner.shownDir.getPath() + "/");
        }
    }
}
