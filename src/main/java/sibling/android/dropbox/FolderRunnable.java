package sibling.android.dropbox;

/** Shows the rows of the new folder in the listing and sends the folder notice. */
class FolderRunnable implements Runnable {
    final DropboxListing owner;
    final String path;
    final String[] rows;

    FolderRunnable(DropboxListing owner, String path, String[] rows) {
        this.owner = owner;
        this.path = path;
        this.rows = rows;
    }

    public void run() {
        owner.owner.currentPath = path;
        owner.rows = rows;
        owner.notifyDataSetChanged();
        owner.owner.report("Folder%");
    }
}
