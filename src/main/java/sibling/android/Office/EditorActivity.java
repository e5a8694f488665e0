package sibling.android.Office;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import app.document.PartReader;
import document.DocumentWriter;
import sibling.android.dropbox.DropboxListing;
import sibling.android.dropbox.DropboxSession;
import sibling.android.ui.NameInputListener;
import sibling.android.ui.FileChooserDialog;
import sibling.android.ui.ListPopup;
import sibling.android.ui.ProgressPopup;

/**
 * The word processor's screen, made by MainOffice in its window: the toolbar, the page and the file list of its Open.
 * It opens a file through DocumentLoader on a thread and hands the blocks to the page editor (editor).
 */
public class EditorActivity extends LinearLayout {
    /** Its file choosers' waiter sleeps on lock. */
    public static final Object lock = new Object();
    public static EditorActivity instance;
    public static PageEditor editor;
    /** The format DocumentWriter is made with. */
    public static byte format;
    static final String[] DOCUMENTS = {".docx", ".doc", ".rtf", ".xml"};
    static final String[] PAGE_ACTIONS = {"Next page", "Previous page", "Insert page break", "Delete page"};

    /** The page scale the readers convert sizes with. */
    public PageMetrics metrics;
    public final Context context;
    public final Handler handler = new Handler();
    public volatile boolean busy, connecting, authenticated, pendingSave, pendingExit, pendingExport, useDocx, cancelled, saveInProgress;
    /** The pages of the open document, keys from 1. */
    public final Map<Short, Page> pages = new Hashtable<Short, Page>();
    public Dialog progressDialog, fileNameDialog;
    public ConfirmDialog confirmDialog, overwriteDialog;
    public FileChooserDialog fileChooser;
    /** The unsaved-changes prompt's Yes: leave for the main screen once the save succeeds. */
    public boolean exitOnSave;
    public View exportButton, printButton, undoButton, redoButton, openButton, backButton, saveButton, saveAsButton, dropboxButton, pageActionButton, footnoteButton;
    final View[] styleButtons = new View[4];
    public File tempPdf, currentFile, file;
    /** author, last author, title, subject, comments, application, created. */
    public String[] documentProps;
    public PartReader document;
    public Object exportOptions;
    public String password;
    /** The Dropbox session's status listener (SaveController.initSession). */
    public NameInputListener sessionListener;
    public DropboxSession dropboxSession;
    public DropboxListing remoteEntry;
    public DocumentWriter documentWriter;
    final LinearLayout toolbar;
    final FrameLayout content;
    final ScrollView pageScroll;
    final PageRenderer renderer;
    final TextView pageLabel;
    OpenWaiter waiter;
    /** The page's size on screen; 0 fits its width. */
    float zoom;

    public EditorActivity(Context context, int iconSize, boolean twoRows) {
        super(context);
        instance = this;
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.GRAY);
        metrics = new PageMetrics(160f, 160f, 1040);
        toolbar = new LinearLayout(context);
        toolbar.setBackgroundColor(MainOffice.toolbarColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView bar = new HorizontalScrollView(context);
        bar.addView(toolbar);
        addView(bar, new LinearLayout.LayoutParams(-1, iconSize));
        int size = iconSize * 4 / 5;
        backButton = button(R.raw.backtomain, new BackToMainTouchListener(this), size);
        openButton = button(R.raw.open, new OpenFileTouchListener(this), size);
        saveButton = button(R.raw.save, null, size);
        saveButton.setOnTouchListener(new SaveTouchListener(this, false));
        saveAsButton = button(R.raw.saveas, null, size);
        saveAsButton.setOnTouchListener(new SaveTouchListener(this, true));
        dropboxButton = button(R.raw.dropbox, null, size);
        dropboxButton.setOnTouchListener(new DropboxTouchListener(this));
        undoButton = button(R.raw.undo, new UndoTouchListener(this), size);
        redoButton = button(R.raw.redo, new RedoTouchListener(this), size);
        styleButtons[0] = button(R.raw.boldoff, new StyleTouchListener(this, Typeface.BOLD), size);
        styleButtons[1] = button(R.raw.italicoff, new StyleTouchListener(this, Typeface.ITALIC), size);
        styleButtons[2] = button(R.raw.underlinoff, new StyleTouchListener(this, 3), size);
        styleButtons[3] = button(R.raw.strikeoff, new StyleTouchListener(this, 4), size);
        pageActionButton = button(R.raw.act, new PageActionTouchListener(this), size);
        footnoteButton = button(R.raw.footnote, new FootnoteTouchListener(this), size);
        printButton = button(R.raw.print, new PrintTouchListener(this), size);
        exportButton = button(R.raw.pdfexport, null, size);
        exportButton.setOnTouchListener(new PdfExportTouchListener(this));
        button(R.raw.zoomout, new ZoomTouchListener(this, 2f / 3), size);
        button(R.raw.zoomin, new ZoomTouchListener(this, 1.5f), size);
        pageLabel = new TextView(context);
        pageLabel.setTextColor(Color.WHITE);
        pageLabel.setPadding(12, 0, 12, 0);
        pageLabel.setOnTouchListener(new PageTurnTouchListener(this));
        toolbar.addView(pageLabel, new LinearLayout.LayoutParams(-2, -1));
        content = new FrameLayout(context);
        addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        pageScroll = new ScrollView(context);
        HorizontalScrollView across = new HorizontalScrollView(context);
        pageScroll.addView(across);
        FrameLayout holder = new FrameLayout(context);
        holder.setPadding(4, 4, 4, 4);
        across.addView(holder);
        renderer = new PageRenderer(this, context);
        holder.addView(renderer);
        content.addView(pageScroll, new FrameLayout.LayoutParams(-1, -1));
    }

    private View button(int image, View.OnTouchListener listener, int size) {
        View button = new View(context);
        button.setBackgroundResource(image);
        button.setOnTouchListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(3, 0, 3, 0);
        toolbar.addView(button, lp);
        return button;
    }

    /** An empty page, Letter size with 1 inch margins. */
    public void newDocument() {
        clearTables();
        document = null;
        documentProps = null;
        currentFile = null;
        editor = new PageEditor(this);
        editor.newDocument();
        renderer.requestFocus();
        refresh();
    }

    /** The notes and comments of the last document go before another is read. */
    static void clearTables() {
        PartReader.comments.clear();
        PartReader.footnotes.clear();
        PartReader.endnotes.clear();
    }

    /** Reads file on a thread; the pages show when it is done. */
    public void open(File file) {
        busy = true;
        showProgress("Loading ...");
        new DocumentLoadThread(this, file, null).start();
    }

    /** Called on the main thread with what the reader gave. */
    void showDocument(File file, PartReader reader, LoadedParts parts) {
        PageEditor next = new PageEditor(this);
        next.setPageSize(parts.margins);
        if (parts.background != null) {
            try {
                next.background = Color.parseColor("#" + parts.background);
            } catch (Throwable e) {
            }
        }
        LineBuilder builder = new LineBuilder(next, reader);
        builder.build(parts.blocks);
        editor = next;
        next.paginate();
        if (parts.header != null && !parts.header.isEmpty()) {
            next.hasHeader = true;
            next.headerNumberPos = builder.band(parts.header, next.headerView, pages.size());
            next.headerNumberStyle = (byte) (next.headerNumberPos < 0 ? 0 : 1);
        }
        if (parts.footer != null && !parts.footer.isEmpty()) {
            next.hasFooter = true;
            next.footerNumberPos = builder.band(parts.footer, next.footerView, pages.size());
            next.footerNumberStyle = (byte) (next.footerNumberPos < 0 ? 0 : 1);
        }
        try {
            reader.clearCaches();
        } catch (Throwable e) {
        }
        document = reader;
        documentProps = parts.props;
        currentFile = this.file = file;
        password = parts.password;
        next.placeCursor((short) 1, 0, 0);
        next.currentPage = 1;
        closeFiles();
        renderer.requestFocus();
        refresh();
    }

    /** Redraws the current page and its number. */
    public void refresh() {
        if (editor == null || pages.isEmpty()) return;
        if (zoom <= 0) zoom = Math.min(1f, (getResources().getDisplayMetrics().widthPixels - 8f) / (editor.pageWidth + PageRenderer.SHADOW));
        renderer.render();
        for (int i = 0; i < 4; i++) {
            styleButtons[i].setBackgroundResource(editor.pendingStyles.contains(i + 1) ? StyleTouchListener.ON[i] : StyleTouchListener.OFF[i]);
        }
        pageLabel.setText("  <  " + editor.currentPage + " / " + pages.size() + "  >  ");
    }

    public void showProgress(String message) {
        dismissProgress();
        try {
            progressDialog = new ProgressPopup(context, message);
        } catch (Throwable e) {
            progressDialog = null;
        }
    }

    void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable e) {
            }
        }
        progressDialog = null;
    }

    /** Next/previous page, page break, delete page. */
    public void showPageActions() {
        ListPopup menu = new ListPopup(context, PAGE_ACTIONS, new PageActionListener(this));
        int[] at = new int[2];
        pageActionButton.getLocationOnScreen(at);
        menu.showAt(at[0], at[1] + pageActionButton.getHeight(), 260, 320, pageActionButton.getWidth());
    }

    /** Shows page number (from 1) if there is one. */
    void turnTo(int number) {
        if (editor != null && number >= 1 && number <= pages.size()) {
            editor.showPage(pages.get((short) number));
        }
    }

    /** A new footnote at the cursor: its text is asked for, then FootnoteInserter numbers it and puts its marker in. */
    void insertFootnote() {
        footnote note = new footnote((CharSequence) null);
        new FootnoteInserter(note, note).open(context, "");
    }

    /** The preview of a note that was tapped, centred under the tap. */
    void previewNote(footnote note, int x, int y) {
        if (note.layout == null || note.busy) return;
        note.busy = true;
        new FootnotePopup(context, android.R.style.Theme_Translucent_NoTitleBar, note, x, y).show();
    }

    public String[] getDocumentProp() {
        if (documentProps == null) {
            documentProps = document != null ? document.getDocumentProp() : new String[7];
        }
        for (int i = 0; i < documentProps.length; i++) {
            if (documentProps[i] == null) documentProps[i] = "";
        }
        return documentProps;
    }

    /** The page number in a header/footer number style: 1 decimal, 2 i, 3 I, 4 a, 5 A. */
    public CharSequence pageNumberText(byte style, short page) {
        switch (style) {
            case 2:
                return roman(page).toLowerCase();
            case 3:
                return roman(page);
            case 4:
            case 5:
                String s = "";
                for (int n = page; n > 0; n = (n - 1) / 26) s = (char) ('A' + (n - 1) % 26) + s;
                return style == 4 ? s.toLowerCase() : s;
            default:
                return String.valueOf(page);
        }
    }

    private static String roman(int n) {
        String[] digits = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            for (; n >= values[i]; n -= values[i]) s.append(digits[i]);
        }
        return s.toString();
    }

    /** Open: the file list in mode 2 in place of the page; a pick wakes the waiter on lock. */
    void showFiles() {
        FileBrowser browser = MainOffice.fileBrowser;
        if (browser.getParent() != null) ((ViewGroup) browser.getParent()).removeView(browser);
        browser.mode = 2;
        browser.selectedFile = null;
        browser.refreshNeeded = false;
        browser.loadDirectory(DOCUMENTS, browser.currentDir, true);
        content.addView(browser, new FrameLayout.LayoutParams(-1, -1));
        pageScroll.setVisibility(INVISIBLE);
        if (waiter == null || !waiter.isAlive()) {
            waiter = new OpenWaiter(this);
            waiter.start();
        }
    }

    /** The file list goes back to the main screen's mode and files; the page shows again. */
    void closeFiles() {
        if (waiter != null) waiter.interrupt();
        waiter = null;
        FileBrowser browser = MainOffice.fileBrowser;
        if (browser.getParent() == content) {
            content.removeView(browser);
            browser.mode = 0;
            browser.loadDirectory(MainOffice.DOCUMENTS, browser.currentDir, true);
        }
        pageScroll.setVisibility(VISIBLE);
    }

    /** Back: to the file list if it shows, else to the main screen (asking first when there are unsaved edits). */
    void back() {
        if (MainOffice.fileBrowser.getParent() == content && editor != null) {
            closeFiles();
        } else if (editor != null && !editor.undoSteps.isEmpty()) {
            MainOffice.instance.showPrompt(412);
        } else {
            closeFiles();
            MainOffice.instance.returnToMain();
        }
    }
}
