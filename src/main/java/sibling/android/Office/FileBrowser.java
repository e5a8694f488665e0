package sibling.android.Office;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import sibling.android.ui.NameInputListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The one file list of the suite. It lists a folder (row 0 is "..", row 1 the root when canGoUp),
 * keeps the picked file in selectedFile and wakes the waiter of its mode through
 * FileItemClickListener.
 */
public class FileBrowser extends ListView {
    public final Context context;
    FileListAdapter adapter;
    public File currentDir, rootDir, selectedFile, sdCardRoot, internalRoot;
    boolean canGoUp;
    public volatile boolean refreshNeeded;
    boolean keepScroll;
    public int mode;
    final List<Integer> scrollPositions = new ArrayList<Integer>();
    /** The callback of the chooser that shows this list. */
    public NameInputListener listener;
    /** The name filter of the last listing: extensions, or null for every file. */
    String[] names;
    Dialog pasteDialog;
    File cutFile, copiedFile;

    /**
     * The list's own folder inside the app's files dir, used when there is no external storage: the
     * files dir itself holds the editors' working copies (decrypted copies, Dropbox downloads and
     * uploads), which must never be the user's files.
     */
    public static final String LIST_FOLDER = "Documents";

    public FileBrowser(Context context) {
        super(context);
        this.context = context;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sdCardRoot = context.getExternalFilesDir(null);
        }
        internalRoot = new File(context.getFilesDir(), LIST_FOLDER);
        internalRoot.mkdirs();
        rootDir = sdCardRoot == null ? internalRoot : sdCardRoot;
    }

    /** Lists dir with the rows that pass the names filter, folders first. */
    public void loadDirectory(String[] names, File dir, boolean canGoUp) {
        int first = keepScroll && dir.equals(currentDir) ? getFirstVisiblePosition() : 0;
        if (currentDir != null && dir.equals(currentDir.getParentFile()) && !scrollPositions.isEmpty()) {
            first = scrollPositions.remove(scrollPositions.size() - 1);
        }
        keepScroll = true;
        this.names = names;
        this.canGoUp = canGoUp;
        currentDir = dir;
        List<String> folders = new ArrayList<String>(), files = new ArrayList<String>();
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (File f : entries) {
                if (f.isDirectory()) {
                    folders.add(f.getName());
                } else if (accepts(names, f.getName())) {
                    files.add(f.getName());
                }
            }
        }
        java.util.Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        java.util.Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        folders.addAll(files);
        adapter = new FileListAdapter(this, folders, canGoUp ? 2 : 1);
        setAdapter(adapter);
        setOnItemClickListener(new FileItemClickListener(this, names, canGoUp, dir));
        setOnItemLongClickListener(new ClipboardHandler(adapter, names, canGoUp));
        setSelection(first);
    }

    private static boolean accepts(String[] names, String name) {
        if (names == null) {
            return true;
        }
        for (String n : names) {
            if (name.toLowerCase().endsWith(n)) {
                return true;
            }
        }
        return false;
    }

    /** Lists the current folder again, or the root when none is open yet. */
    public void refresh() {
        loadDirectory(names, currentDir == null ? rootDir : currentDir, currentDir == null || currentDir.equals(rootDir));
    }

    public void createDirectory(String name) {
        if (!new File(currentDir, name).mkdir()) {
            throw new IllegalStateException(name);
        }
        refresh();
    }

    /** Copies a file or a folder into target, or beside target when it is a file; never overwrites. */
    boolean copyFile(File source, File target) throws java.io.IOException {
        File dest = new File(target.isDirectory() ? target : target.getParentFile(), source.getName());
        if (dest.exists()) {
            return false;
        }
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (!dest.mkdir()) {
                return false;
            }
            for (File f : children) {
                if (!copyFile(f, dest)) {
                    return false;
                }
            }
            return true;
        }
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(dest);
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
        return true;
    }
}
