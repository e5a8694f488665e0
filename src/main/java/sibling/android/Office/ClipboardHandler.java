/*
 * Builds a dialog of buttons for a long-pressed row of the file list and records the clipboard
 * choice on the browser. Copy stores the row's file in copiedFile and clears cutFile. Cut sets
 * only cutFile. Rename passes the row to the adapter. The dialog is kept in browser.pasteDialog so
 * that onClick can dismiss it. Paste has its own PasteClickListener.
 */
package sibling.android.Office;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

/**
 * A long press on a row of the file list: Copy, Cut, Rename or Paste. Paste goes into the
 * pressed folder, or into the current folder for a header row.
 */
class ClipboardHandler implements AdapterView.OnItemLongClickListener, View.OnClickListener {
    final FileListAdapter host;
    private final String[] names;
    private final boolean canGoUp;
    private int position;
    private Button copyButton, cutButton;

    ClipboardHandler(FileListAdapter host, String[] names, boolean canGoUp) {
        this.host = host;
        this.names = names;
        this.canGoUp = canGoUp;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The pressed row is kept for onClick, which builds the file from it. Each long press
        // overwrites it.
        this.position = position;
        LinearLayout menu = new LinearLayout(host.browser.context);
        menu.setOrientation(LinearLayout.VERTICAL);
        // Header rows, those below headerCount, name no file of their own, so they get only Paste.
        if (position >= host.headerCount) {
            copyButton = addButton(menu, "Copy", this);
            cutButton = addButton(menu, "Cut", this);
            addButton(menu, "Rename", this);
        }
        // Paste stays disabled until a Copy or a Cut has set a file on the browser.
        addButton(menu, "Paste", new PasteClickListener(this, position, names, canGoUp))
                .setEnabled(host.browser.copiedFile != null || host.browser.cutFile != null);
        host.browser.pasteDialog = new Dialog(host.browser.context);
        host.browser.pasteDialog.setTitle(host.getItem(position).toString());
        host.browser.pasteDialog.setContentView(menu);
        host.browser.pasteDialog.show();
        return true;
    }

    private Button addButton(LinearLayout menu, String text, View.OnClickListener listener) {
        Button button = new Button(host.browser.context);
        button.setText(text);
        button.setOnClickListener(listener);
        menu.addView(button);
        return button;
    }

    @Override
    public void onClick(View button) {
        host.browser.pasteDialog.dismiss();
        host.browser.pasteDialog = null;
        // The file is resolved against the current folder, using the row's shown text as its name.
        File file = new File(host.browser.currentDir, host.getItem(position).toString());
        if (button == copyButton) {
            host.browser.copiedFile = file;
            host.browser.cutFile = null;
        } else if (button == cutButton) {
            host.browser.cutFile = file;
        } else {
            // Paste has its own listener, so any button here other than Copy and Cut is Rename.
            host.startRename(position);
        }
    }
}
