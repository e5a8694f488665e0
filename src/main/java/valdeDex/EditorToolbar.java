/*
 * Builds the presentation editor screen: one or two rows of icon buttons above a slide view that
 * scrolls both ways, plus the open document, its file and the shown slide index. Each button
 * passes its touch or click to a listener class, which calls back into this object's fields and
 * methods such as showSlide, load, save, showChooser and the style handlers. Loading and saving
 * run on their own threads, and a ChooserWaiter thread serves each file chooser. The constructor
 * sets the static toolbar and instance references, so setbut, setfs and setfont need a screen to
 * have been built first.
 */
package valdeDex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.common.DropdownMenu;
import sibling.android.ui.CheckableButton;
import sibling.android.ui.DateInputPopup;
import sibling.android.ui.FileChooserDialog;
import sibling.android.ui.ListPopup;
import sibling.android.ui.ListStylePopup;

/**
 * The presentation screen: the toolbar rows over the scrollable slide view. Its file choosers'
 * waiter sleeps on lock, the picture loader on pictureLock.
 */
public class EditorToolbar extends LinearLayout {
    /**
     * ChooserWaiter waits on this with a 500 ms timeout, so it also polls twice a second when
     * nothing notifies it.
     */
    public static final Object lock = new Object();
    public static final Object pictureLock = new Object();
    /** The open screen; Shape draws and refreshes through toolbar. */
    public static EditorToolbar toolbar, instance;
    /**
     * Set only by saveAndLeave here, to mark a save that should end by leaving the screen.
     */
    boolean exitOnSave;
    /** The choosers list presentations only. */
    static final String[] PPTX = {".pptx"};
    /** The text menu's actions, and the sizes its Size offers. */
    static final String[] TEXT_ACTIONS = {"Align Left", "Center", "Align Right", "Colour", "Size", "Font", "Hyperlink", "Copy", "Cut",
            "Paste", "Superscript", "Subscript", "Normal"};
    static final String[] SIZES = {"10", "12", "14", "16", "20", "24", "28", "32", "40", "48", "64"};
    /**
     * Both tables are indexed 0 bold, 1 italic, 2 underline, 3 strike, in the same order as
     * styleButtons and the toggle listeners.
     */
    private static final int[] STYLE_OFF = {R.raw.boldoff, R.raw.italicoff, R.raw.underlinoff, R.raw.strikeoff};
    private static final int[] STYLE_ON = {R.raw.boldon, R.raw.italicon, R.raw.underlineon, R.raw.strikon};

    final Context context;
    /**
     * The handler is made while the constructor runs, so it is bound to that thread's looper;
     * ChooserWaiter posts its picks through it.
     */
    final Handler handler = new Handler();
    final InputMethodManager inputMethods;
    final int iconSize;
    /** Two toolbar rows. */
    final boolean twoRows;
    /**
     * The touch listeners reset touchBusy to false after handling a touch.
     */
    boolean touchBusy, selectionActive, paused;
    /**
     * Volatile, so a write made on one thread is seen by reads on another.
     */
    volatile boolean pictureReady, pictureInserted, pictureDialogClosed;
    /** Non-null: shapes draw without their selection marks. */
    Object overlay;
    /** The toolbar rows; popups open below it. */
    final LinearLayout toolbarRow;
    final HorizontalScrollView horizontalScroll;
    final ScrollView verticalScroll;
    final PageLayouts slideView;
    final TextView slideLabel;
    View typeButton, shapesButton, addPictureButton, removeShapeButton, verticalAlignButton, listButton,
            indentPlusButton, indentMinusButton, dateButton, helpButton, freezeButton, backButton, openButton,
            saveButton, saveAsButton, textButton;
    /**
     * Each button shows its STYLE_ON image when checked and its STYLE_OFF image when not.
     */
    final CheckableButton[] styleButtons = new CheckableButton[4];
    ListPopup optionPopup;
    DropdownMenu toolPopup, panelPopup;
    ShapePopup shapePopup;
    ListStylePopup listStylePopup;
    DateInputPopup datePopup;
    FileChooserDialog fileChooser;
    ConfirmDialog confirmDialog;
    PptDocumentController document;
    /** The file the presentation was opened from or last saved to. */
    File file;
    int slideIndex;
    /**
     * The current size, font and colour for new text; the text methods and the static setters
     * update them.
     */
    short fontSize = 20;
    String fontName = "Default";
    int textColor = Color.BLACK;

    /** Builds the screen with a new presentation of one blank slide. */
    public EditorToolbar(Context context, int iconSize, boolean twoRows) {
        super(context);
        this.context = context;
        toolbar = instance = this;
        this.iconSize = iconSize;
        this.twoRows = twoRows;
        inputMethods = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        toolbarRow = new LinearLayout(context);
        toolbarRow.setOrientation(VERTICAL);
        toolbarRow.setBackgroundColor(MainOffice.toolbarColor);
        // The first row always holds the file and slide buttons. With twoRows the editing tools
        // start a second row; otherwise they continue on the same row.
        LinearLayout row = addRow();
        backButton = button(row, R.raw.backtomain, new BackToMainTouchListener(this));
        openButton = button(row, R.raw.open, new OpenTouchListener(this));
        saveButton = button(row, R.raw.save, new SaveTouchListener(this, false));
        saveAsButton = button(row, R.raw.saveas, new SaveTouchListener(this, true));
        // The back, next and new page buttons share one listener class and are told apart by the
        // number passed to it.
        button(row, R.raw.back, null).setOnClickListener(new SlideStepClickListener(this, -1));
        slideLabel = new TextView(context);
        slideLabel.setTextColor(Color.WHITE);
        slideLabel.setPadding(10, 0, 10, 0);
        slideLabel.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.addView(slideLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        button(row, R.raw.next, null).setOnClickListener(new SlideStepClickListener(this, 1));
        button(row, R.raw.newpage, null).setOnClickListener(new SlideStepClickListener(this, 0));
        helpButton = button(row, R.raw.buttonshelp, new HelpTouchListener(this));
        freezeButton = button(row, R.raw.freeze, new FreezeTouchListener(this));
        if (twoRows) {
            row = addRow();
        }
        typeButton = button(row, R.raw.type, new TypeTouchListener(this));
        shapesButton = button(row, R.raw.shapes, new ShapesTouchListener(this));
        addPictureButton = button(row, R.raw.addpic, new AddPictureTouchListener(this));
        removeShapeButton = button(row, R.raw.pptremoveshape, new RemoveShapeTouchListener(this));
        verticalAlignButton = button(row, R.raw.veralign, new AlignTouchListener(this));
        listButton = button(row, R.raw.list, new ListTouchListener(this));
        indentPlusButton = button(row, R.raw.indentplus, new IndentPlusTouchListener(this));
        indentMinusButton = button(row, R.raw.indentminus, new IndentMinusTouchListener(this));
        dateButton = button(row, R.raw.date, new DateTouchListener(this));
        textButton = button(row, R.raw.textmenu, new TextMenuTouchListener(this));
        // Kept in the same order as STYLE_OFF and STYLE_ON, so index i wires button i to its own
        // style.
        View.OnClickListener[] toggles = {new BoldToggleClickListener(this), new ItalicToggleClickListener(this),
                new UnderlineToggleClickListener(this), new StrikeToggleClickListener(this)};
        for (int i = 0; i < 4; i++) {
            styleButtons[i] = new CheckableButton(context, STYLE_OFF[i], STYLE_ON[i]);
            styleButtons[i].setOnClickListener(toggles[i]);
            row.addView(styleButtons[i], new LayoutParams(iconSize, iconSize));
        }
        addView(toolbarRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The slide view sits in a horizontal scroll view inside a vertical one, so a slide wider
        // or taller than the screen can be scrolled either way.
        slideView = new PageLayouts(this);
        horizontalScroll = new HorizontalScrollView(context);
        horizontalScroll.addView(slideView);
        verticalScroll = new ScrollView(context);
        verticalScroll.addView(horizontalScroll);
        // Height 0 with weight 1 gives the scroll area all the height left under the toolbar.
        addView(verticalScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must come after slideView is built, because install hands the document slideView's text
        // editor and shows its first slide.
        install(PptDocumentController.blank(), null);
        slideView.textEditor.autoCapitalize = MainOffice.config.autoCapitalize;
        slideView.textEditor.doubleSpacePeriod = MainOffice.config.doubleSpacePeriod;
        if (MainOffice.config.spellCheck) {
            slideView.textEditor.startSpellCheck(30, 2, 5);
        }
    }

    /**
     * Each row sits in its own horizontal scroll view with the bar hidden and a height of
     * iconSize, so buttons that do not fit can be scrolled to.
     */
    private LinearLayout addRow() {
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        toolbarRow.addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, iconSize));
        return row;
    }

    /**
     * A plain View with the image as its background, sized iconSize square. The listener may be
     * null, in which case the caller adds a click listener instead.
     */
    private View button(LinearLayout row, int image, View.OnTouchListener listener) {
        View v = new View(context);
        v.setBackgroundResource(image);
        v.setOnTouchListener(listener);
        row.addView(v, new LayoutParams(iconSize, iconSize));
        return v;
    }

    /** Makes the document the open one and shows its first slide. */
    void install(PptDocumentController document, File file) {
        this.document = document;
        this.file = file;
        document.activeEditor = slideView.textEditor;
        // A true dirty flag means nothing is unsaved yet.
        document.dirty = true;
        // the slide fits the screen's width
        document.scale = Math.min(1f, (float) getResources().getDisplayMetrics().widthPixels / document.extentX);
        showSlide(0);
    }

    void showSlide(int index) {
        // The index is clamped to the slide range: -1 becomes 0, and 5 with three slides becomes
        // 2.
        slideIndex = Math.max(0, Math.min(index, document.slides.size() - 1));
        slideView.show((Slide) document.slides.get(slideIndex), document.extentX, document.extentY);
        // The label is 1-based, for example "2 / 3" for the second of three slides.
        slideLabel.setText((slideIndex + 1) + " / " + document.slides.size());
    }

    /** Opens the .pptx off the main thread. */
    public void load(File f) {
        // Returns at once; the thread does the reading.
        new SlideLoadThread(this, f).start();
    }

    void save(File f) {
        new SlideSaveThread(this, f).start();
    }

    /** The file chooser over the file list in mode (7 open; 8, 9 the save form of one format and no password), listing presentations. */
    void showChooser(int mode, sibling.android.ui.NameInputListener answer) {
        // Any failure here, including missing storage, is caught: the chooser is cleared and a
        // toast is shown.
        try {
            MainOffice.init(context);
            sibling.android.Office.FileBrowser browser = MainOffice.fileBrowser;
            browser.mode = mode;
            // Browsing starts in the last visited folder, or in the root if none has been visited.
            String dir = (browser.currentDir == null ? browser.rootDir : browser.currentDir).getPath() + "/";
            fileChooser = mode == 7 ? new FileChooserDialog(context, browser, dir, answer) : new FileChooserDialog(context, browser, dir, (byte) 0, (byte) 3, false, answer);
            browser.loadDirectory(PPTX, browser.currentDir, browser.currentDir.equals(browser.rootDir));
            // The waiter is created after fileChooser is set, because its loop runs only while
            // fileChooser is non-null.
            new ChooserWaiter(this);
            fileChooser.show();
        } catch (Throwable e) {
            fileChooser = null;
            android.widget.Toast.makeText(context, "Couldn't find sd card or internal memory please mount the sd card and try again", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** The unsaved-changes prompt's Yes: Save, then leave for the main screen once it is written. */
    public void saveAndLeave() {
        exitOnSave = true;
        // Sends a synthetic ACTION_UP at (5, 5) to the Save button, so the save goes through that
        // button's own touch listener, just like a real tap.
        saveButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0));
    }

    /** Shapes call it on a change of selection, from any thread. */
    void refresh() {
        // postInvalidate may be called from any thread. The null check covers Shape calling in
        // through the static toolbar before the constructor has built slideView.
        if (slideView != null) {
            slideView.postInvalidate();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Also guards calls made before slideView is assigned during construction.
        if (slideView != null) {
            slideView.invalidate();
        }
    }

    void stopEditing() {
        // Hides the soft keyboard for this screen's window.
        inputMethods.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    void pauseEditing() {
        paused = true;
        // Shows the unfrozen image, whatever the slide view's frozen flag is.
        freezeButton.setBackgroundResource(R.raw.freeze);
    }

    void resumeEditing() {
        paused = false;
        // Focus goes back to the text editor only while a text shape is being edited.
        if (Shape.editingText) {
            slideView.textEditor.requestFocus();
        }
    }

    public static void setbut(int code) {
        // Codes 0 to 3 check a button and 4 to 7 uncheck button code - 4; other codes are ignored.
        // For example, 6 unchecks the underline button and shows STYLE_OFF[2]. Only the flag and
        // image change; no style is applied.
        if (code >= 0 && code < 8) {
            instance.styleButtons[code % 4].checked = code < 4;
            instance.styleButtons[code % 4].setBackgroundResource(code < 4 ? STYLE_ON[code] : STYLE_OFF[code - 4]);
        }
    }

    public static void setfs(short size) {
        instance.fontSize = size;
    }

    public static void setfont(String name) {
        instance.fontName = name;
    }

    void setColBut(int color) {
        textColor = color;
    }

    /** Colour, size and font: on the selection when there is one, else for the text typed next. */
    void textColor(int color) {
        // With a selection, only the selected text changes colour; otherwise the colour applies to
        // the text typed next. The same rule holds for size and font below.
        if (slideView.textEditor.hasSelection) {
            slideView.textEditor.setColorSel(color);
        } else {
            slideView.textEditor.setColor(color);
        }
        setColBut(color);
        edited();
    }

    void textSize(int size) {
        if (slideView.textEditor.hasSelection) {
            slideView.textEditor.setTextSizeSel(size);
        } else {
            slideView.textEditor.setTextsize(size);
        }
        setfs((short) size);
        edited();
    }

    void textFont(String name) {
        if (slideView.textEditor.hasSelection) {
            slideView.textEditor.setTextFamilySel(name);
        } else {
            slideView.textEditor.setTextFamily(name);
        }
        setfont(name);
        edited();
    }

    /**
     * Every text change goes through here. Clearing dirty marks unsaved changes, and both the
     * editor and the slide view are redrawn.
     */
    private void edited() {
        document.dirty = false;
        slideView.textEditor.invalidate();
        slideView.invalidate();
    }

    /** A style toggle: on the selection when there is one, else for the text typed next. */
    private void style(int code) {
        // When no text shape is being edited this does nothing, though the button keeps its new
        // checked state.
        if (Shape.editingText) {
            if (slideView.textEditor.hasSelection) {
                // With a selection, toggleStyle changes the selected text; otherwise
                // applyStyleCommand sets the style for the text typed next.
                slideView.textEditor.toggleStyle(code);
            } else {
                slideView.textEditor.applyStyleCommand(code);
            }
            slideView.invalidate();
        }
    }

    /**
     * Checked handlers pass codes 0 to 3 and unchecked ones pass 4 to 7, the same numbering that
     * setbut uses.
     */
    void handleBoldChecked() {
        style(0);
    }

    void handleBoldUnchecked() {
        style(4);
    }

    void handleItalicChecked() {
        style(1);
    }

    void handleItalicUnchecked() {
        style(5);
    }

    void handleUnderlineChecked() {
        style(2);
    }

    void handleUnderlineUnchecked() {
        style(6);
    }

    void handleStrikeChecked() {
        style(3);
    }

    void handleStrikeUnchecked() {
        style(7);
    }
}
