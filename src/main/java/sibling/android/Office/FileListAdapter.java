package sibling.android.Office;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Rows of the file list: "..", the root row when there are two header rows, then the entries.
 * The row at selectedPosition is shown as an EditText for an inline rename.
 */
class FileListAdapter extends BaseAdapter {
    final FileBrowser browser;
    private final List<String> entries;
    final int headerCount;
    int selectedPosition = -1;
    EditText nameInput;

    FileListAdapter(FileBrowser browser, List<String> entries, int headerCount) {
        this.browser = browser;
        this.entries = entries;
        this.headerCount = headerCount;
    }

    @Override
    public int getCount() {
        return entries.size() + headerCount;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? ".." : position < headerCount ? "/" : entries.get(position - headerCount);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The extension kept through a rename, such as ".xls"; folders keep nothing. */
    String suffixAt(int position) {
        String name = getItem(position).toString();
        int dot = name.lastIndexOf('.');
        return dot <= 0 || new File(browser.currentDir, name).isDirectory() ? "" : name.substring(dot);
    }

    void renameItem(int position, String name) {
        entries.set(position - headerCount, name + suffixAt(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = getItem(position).toString();
        if (position == selectedPosition) {
            return nameInput;
        }
        TextView row = new TextView(browser.context);
        row.setPadding(12, 14, 12, 14);
        row.setTextSize(18);
        row.setTextColor(Color.BLACK);
        row.setText(position >= headerCount && new File(browser.currentDir, name).isDirectory() ? name + "/" : name);
        return row;
    }

    /** Opens the inline rename of a row; the next tap in the list commits it. */
    void startRename(int position) {
        String name = getItem(position).toString();
        nameInput = new EditText(browser.context);
        nameInput.setSingleLine();
        nameInput.setText(name.substring(0, name.length() - suffixAt(position).length()));
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
