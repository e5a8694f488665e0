package sibling.android.Office;

/** Waits on EditorActivity.lock while the editor's file list shows: a picked file is opened, a folder change waits on. */
class OpenWaiter extends Thread {
    final EditorActivity owner;

    OpenWaiter(EditorActivity owner) {
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public void run() {
        FileBrowser browser = MainOffice.fileBrowser;
        while (true) {
            synchronized (EditorActivity.lock) {
                try {
                    EditorActivity.lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (browser.refreshNeeded) {
                browser.refreshNeeded = false;
            } else if (browser.selectedFile != null) {
                owner.handler.post(new OpenFileRunnable(owner, browser.selectedFile));
                return;
            }
        }
    }
}
