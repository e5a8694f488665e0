package sibling.android.dropbox;

/** Lists another remote folder for a shown listing and hands the rows to the main thread. */
class FolderThread extends Thread {
    final DropboxListing owner;
    final String path;

    FolderThread(DropboxListing owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    public void run() {
        try {
            owner.owner.handler.post(new FolderRunnable(owner, path, owner.load(path)));
        } catch (Throwable t) {
            owner.owner.report("ErroR%");
        }
    }
}
