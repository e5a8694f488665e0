package sibling.android.dropbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import dropbox.RemoteStore;
import sibling.android.ui.NameInputListener;

/**
 * The app's Dropbox client. Status strings reach the listener on the main thread: null = done, a
 * string ending in '%' = a notice, any other = a file name (downloaded into getFilesDir(), or
 * picked in save mode).
 */
public class DropboxSession {
    /** Name of the remote file opened, picked or saved last; Save writes to it. */
    public static String currentFileName;
    /** The remote folder shown: "" at the top, else "/a/b". */
    public String currentPath = "";
    public boolean saveMode;
    final Context context;
    final NameInputListener listener;
    final RemoteStore store;
    final Handler handler = new Handler(Looper.getMainLooper());
    DropboxListing listing;

    public DropboxSession(Context context, NameInputListener listener) {
        this.context = context;
        this.listener = listener;
        store = new RemoteStore(context);
        if (!context.getFileStreamPath("dp.pref").exists()) new SignInThread(this).start();
    }

    /** Lists the current folder for a chooser; call it off the main thread. */
    public DropboxListing listFolder(byte type, boolean saveMode) throws IOException {
        this.saveMode = saveMode;
        DropboxListing l = new DropboxListing(this, type);
        l.rows = l.load(currentPath);
        return listing = l;
    }

    public boolean exists(String name) {
        return store.exists(currentPath + "/" + name);
    }

    public void createFolder(String name) throws IOException {
        store.makeFolder(currentPath + "/" + name);
        if (listing != null) new FolderThread(listing, currentPath).start();
    }

    public void putFile(InputStream in, File file) throws IOException {
        store.upload(in, currentPath + "/" + file.getName(), false);
        currentFileName = file.getName();
    }

    public void replaceFile(InputStream in, File file) throws IOException {
        store.upload(in, currentPath + "/" + file.getName(), true);
        currentFileName = file.getName();
    }

    public void logout() {
        context.deleteFile("dp.pref");
    }

    public void clearCache() {
        currentFileName = null;
        currentPath = "";
    }

    void report(String status) {
        if (listener != null) handler.post(new StatusRunnable(listener, status));
    }
}
