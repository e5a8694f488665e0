/*
 * Builds one full-screen chooser around either the app's shared FileBrowser or a Dropbox listing,
 * adds the save controls when formats is 0 or more, and ends with the approve and cancel row.
 * Every control shares one ChooserClickListener, which reads the fields here to build its answer
 * and flips locked. For a local folder, FolderTitleListener keeps the title in step with the
 * browser's folder after each layout.
 */
package sibling.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;

import sibling.android.Office.FileBrowser;
import sibling.android.Office.R;
import sibling.android.dropbox.DropboxListing;

/**
 * The file chooser over the shared FileBrowser or a Dropbox listing. The open form answers the
 * picked name (null when none) on approve. The save form answers the typed name on approve, and
 * "%newDir$ name", "&%doc", "&%docx", "%password$pw" or "%unPassword$" from its other controls; the
 * caller dismisses it. Cancel or Back answers null.
 */
public class FileChooserDialog extends Dialog {
    /** Names filters and format labels by the formats byte: 1 word, 2 sheet, 3 PDF. */
    static final String[][] FORMATS = {null, {".doc", ".docx"}, {".xls", ".xlsx"}, {".pdf"}};
    /**
     * Null for a Dropbox chooser; the FileBrowser is shared and gets moved into this dialog.
     */
    final FileBrowser browser;
    final NameInputListener listener;
    /**
     * Both stay null in the open form; ChooserClickListener tells the forms apart by name.
     */
    EditText name, password;
    View approve, cancel;
    Button newFolder, oldFormat, newFormat, lock;
    /**
     * Starts from hasPassword and follows each tap on lock.
     */
    boolean locked;
    /**
     * The folder last written into the title, so the title is set again only when the browser
     * moves.
     */
    File shownDir;

    public FileChooserDialog(Context context, FileBrowser browser, String startPath, NameInputListener listener) {
        // Passing -1 gives the open form.
        this(context, browser, null, startPath, (byte) -1, false, listener);
    }

    public FileChooserDialog(Context context, FileBrowser browser, String path, byte kind, byte formats, boolean hasPassword, NameInputListener listener) {
        this(context, browser, null, path, formats, hasPassword, listener);
    }

    /**
     * title is passed on as the path, which only sets the dialog title.
     */
    public FileChooserDialog(Context context, DropboxListing listing, String title, NameInputListener listener) {
        this(context, null, listing, title, (byte) -1, false, listener);
    }

    public FileChooserDialog(Context context, DropboxListing listing, String path, byte kind, byte formats, boolean hasPassword, NameInputListener listener) {
        this(context, null, listing, path, formats, hasPassword, listener);
    }

    /** formats is -1 for the open form. */
    private FileChooserDialog(Context context, FileBrowser browser, DropboxListing listing, String path, byte formats, boolean hasPassword, NameInputListener listener) {
        super(context);
        this.browser = browser;
        this.listener = listener;
        locked = hasPassword;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list;
        if (browser != null) {
            // The shared browser may still sit in an earlier chooser; a View can have only one
            // parent, so it is detached first or addView would throw.
            if (browser.getParent() != null) {
                ((ViewGroup) browser.getParent()).removeView(browser);
            }
            File dir = new File(path);
            // Clears an earlier pick so approve cannot answer a stale file.
            browser.selectedFile = null;
            browser.setBackgroundColor(Color.WHITE);
            // The open form passes no extension list; the last argument says whether dir is the
            // browser's root.
            browser.loadDirectory(formats < 0 ? null : FORMATS[formats], dir, dir.equals(browser.rootDir));
            root.getViewTreeObserver().addOnGlobalLayoutListener(new FolderTitleListener(this));
            list = browser;
        } else {
            list = new ListView(context);
            list.setAdapter(listing);
            list.setOnItemClickListener(listing);
        }
        // "/a" is titled "/a/", and a path already ending in a slash is kept as it is.
        setTitle(path.endsWith("/") ? path : path + "/");
        // Zero height with weight 1 lets the list take all the height the button rows leave.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        ChooserClickListener click = new ChooserClickListener(this);
        // The save form needs formats 1 to 3, since FORMATS[0] is null.
        if (formats >= 0) {
            LinearLayout row = row(root);
            name = new EditText(context);
            name.setSingleLine();
            name.setHint("File or folder name");
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            newFolder = button(row, "New folder", click);
            // Only two-extension formats get the format radios and password; PDF gets just the
            // name row.
            if (FORMATS[formats].length == 2) {
                row = row(root);
                RadioGroup group = new RadioGroup(context);
                group.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(group);
                oldFormat = button(group, FORMATS[formats][0], click);
                newFormat = button(group, FORMATS[formats][1], click);
                password = new EditText(context);
                password.setSingleLine();
                password.setHint("Password");
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                row.addView(password, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                lock = button(row, locked ? "Remove password" : "Set password", click);
            }
        }
        LinearLayout row = row(root);
        // 56 dp in pixels, e.g. 112 at density 2.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        approve = new View(context);
        approve.setBackgroundResource(R.raw.filehandleraprroved);
        approve.setOnClickListener(click);
        row.addView(approve, new LinearLayout.LayoutParams(size, size));
        cancel = new View(context);
        cancel.setBackgroundResource(R.raw.filehandlermcancel);
        cancel.setOnClickListener(click);
        row.addView(cancel, new LinearLayout.LayoutParams(size, size));
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static LinearLayout row(LinearLayout root) {
        LinearLayout row = new LinearLayout(root.getContext());
        root.addView(row);
        return row;
    }

    private static Button button(ViewGroup row, String text, View.OnClickListener click) {
        // Inside a RadioGroup the two format buttons are RadioButtons and so exclude each other;
        // both kinds are Buttons.
        Button b = row instanceof RadioGroup ? new RadioButton(row.getContext()) : new Button(row.getContext());
        b.setText(text);
        b.setOnClickListener(click);
        row.addView(b);
        return b;
    }

    /** Fills the save form's name field (a Dropbox file picked in save mode). */
    public void setFileName(String s) {
        // Only the save form has a name field.
        name.setText(s);
    }

    @Override
    public void cancel() {
        // Dialog's Back handling also calls cancel, so both paths clear the selection and answer
        // null.
        super.cancel();
        if (browser != null) {
            browser.selectedFile = null;
        }
        listener.onInput(null);
    }
}
