package sibling.android.dropbox;

import java.io.File;

/** Copies a remote file of the current folder into getFilesDir(), then reports its name. */
class DownloadThread extends Thread {
    final DropboxSession owner;
    final String path, name;

    DownloadThread(DropboxSession owner, String name) {
        this.owner = owner;
        this.name = name;
        path = owner.currentPath + "/" + name;
    }

    public void run() {
        try {
            owner.store.download(path, new File(owner.context.getFilesDir(), name));
            owner.report(name);
        } catch (Throwable t) {
            owner.report("ErroR%");
        }
    }
}
