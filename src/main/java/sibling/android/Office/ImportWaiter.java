package sibling.android.Office;

/**
 * Serves the main screen's file list (mode 0): a folder change retitles the path label, a picked
 * file goes to the editor that opens it.
 */
class ImportWaiter extends Thread {
    static final Object lock = new Object();

    ImportWaiter() {
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        while (true) {
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            FileBrowser browser = MainOffice.fileBrowser;
            if (browser.refreshNeeded) {
                browser.refreshNeeded = false;
                MainOffice.instance.handler.post(new ImportRunnable(MainOffice.instance, null));
            } else if (browser.selectedFile != null) {
                MainOffice.instance.handler.post(new ImportRunnable(MainOffice.instance, browser.selectedFile));
            }
        }
    }
}
