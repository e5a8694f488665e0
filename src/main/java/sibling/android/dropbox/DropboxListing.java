/*
 * Lists one remote folder as rows and reacts to taps on them, all through the shared
 * DropboxSession. load builds the rows off the main thread, and FolderThread and FolderRunnable
 * later swap in another folder's rows together with currentPath. A file tap records
 * currentFileName, then either reports the name at once or starts a download whose result arrives
 * later as a status string.
 */
package sibling.android.dropbox;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A remote folder for the chooser dialogs' ListView: "..", the folders ("name/"), then the files of
 * the document type. A tap opens a folder, downloads a file (open mode) or picks its name (save
 * mode).
 */
public class DropboxListing extends BaseAdapter implements AdapterView.OnItemClickListener {
    final DropboxSession owner;
    final byte type;
    /**
     * Set by listFolder or FolderRunnable before the adapter is shown; getCount reads its length.
     */
    String[] rows;

    DropboxListing(DropboxSession owner, byte type) {
        this.owner = owner;
        this.type = type;
    }

    String[] load(String path) throws IOException {
        ArrayList<String> list = new ArrayList<>(), files = new ArrayList<>();
        // ".." is added only below the top, where currentPath is non-empty.
        if (path.length() > 0) list.add("..");
        for (String name : owner.store.list(path)) {
            if (name.endsWith("/")) list.add(name);
            else if (fits(name.toLowerCase())) files.add(name);
        }
        // Folders keep the store's order and come before all matching files.
        list.addAll(files);
        return list.toArray(new String[0]);
    }

    /**
     * Gets the lowercased name, so "A.DOCX" matches type 22; a type not in the switch accepts
     * every file.
     */
    boolean fits(String n) {
        switch (type) {
            case 22: return n.endsWith(".doc") || n.endsWith(".docx");
            case 25: return n.endsWith(".xls") || n.endsWith(".xlsx");
            case 27: return n.endsWith(".pptx");
            case 28: return n.endsWith(".aop") || n.endsWith(".png") || n.endsWith(".jpg");
        }
        return true;
    }

    public int getCount() {
        return rows.length;
    }

    public Object getItem(int position) {
        return rows[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        TextView row = view instanceof TextView ? (TextView) view : new TextView(parent.getContext());
        row.setText(rows[position]);
        row.setPadding(20, 20, 20, 20);
        return row;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = rows[position];
        String path = owner.currentPath;
        // Cuts the last segment: "/a/b" goes to "/a", and "/a" goes to "", the top.
        if (name.equals("..")) new FolderThread(this, path.substring(0, path.lastIndexOf('/'))).start();
        else if (name.endsWith("/")) new FolderThread(this, path + "/" + name.substring(0, name.length() - 1)).start();
        else {
            DropboxSession.currentFileName = name;
            if (owner.saveMode) owner.report(name);
            else {
                // The notice goes out first, so the chooser can show loading before DownloadThread
                // reports the name or an error.
                owner.report("LoaDinG%");
                new DownloadThread(owner, name).start();
            }
        }
    }
}
