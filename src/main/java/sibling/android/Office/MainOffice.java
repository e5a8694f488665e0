/*
 * Main activity of the suite: onCreate fills the statics the editors share (scales against a 480
 * by 800 screen, icon size, fade animations, the FileBrowser), starts a single ImportWaiter and
 * builds the main screen. returnToMain then re-homes the shared FileBrowser into that screen in
 * mode 0 and rebuilds the recent list, while openDocument picks an editor by file extension and
 * sets it as the content view. Settings live in the "settings" SharedPreferences, written in full
 * by changeSetting and read once by loadSettings. Recent files are kept as tab-separated lines in
 * the private file "recent", rewritten whole by addRecentFile.
 */
package sibling.android.Office;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.sheet.ExcelView;
import app.sheet.SpellEditText;
import sibling.android.ui.ListPopup;

/**
 * The start of the suite: the main screen with Open, the recent files and the file list, and the
 * statics the editors share.
 */
public class MainOffice extends Activity {
    /** Extensions the main screen lists. */
    static final String[] DOCUMENTS = {".xls", ".xlsx", ".doc", ".docx", ".rtf", ".xml", ".pptx", ".aop", ".png", ".jpg"};
    /**
     * Size cap of the recent file: the new entry plus at most nine older ones.
     */
    private static final int RECENT_MAX = 10;

    public static MainOffice instance;
    public static Resources resources;
    /**
     * Screen size over the 480 by 800 reference; a 720 by 1280 screen gives 1.5 and 1.6.
     */
    public static float scaleX, scaleY;
    public static int screenHeight;
    public static boolean sdCardAvailable;
    /**
     * One view shared by the main screen and the editors' file dialogs, so it is moved between
     * parents.
     */
    public static FileBrowser fileBrowser;
    public static boolean initialized;
    public static Animation showAnimation, hideAnimation;
    /** Settings the editors are built with. */
    public static int toolbarColor = 0xFF3C3C3C;
    public static int iconSize;
    public static boolean twoRows;
    public static final Config config = new Config();
    /**
     * Static, so a recreated activity does not start a second waiting thread.
     */
    private static ImportWaiter waiter;

    public volatile boolean replayRequested;
    /** The file being opened was fetched for this load only and is deleted after it. */
    public volatile boolean deleteAfterLoad;
    /**
     * Made on the thread that builds the activity; ImportWaiter posts its ImportRunnables here.
     */
    final Handler handler = new Handler();
    LinearLayout mainView;
    View openButton, newDocumentButton;
    TextView pathLabel;
    private LinearLayout recentList;

    /** The open spreadsheet editor, null on the main screen. */
    public ExcelView sheet;
    View newSheetButton;

    public static class Config {
        public boolean dropboxEnabled = true;
        public boolean spellCheck;
        /** The slide text editor's typing aids. */
        public boolean autoCapitalize = true, doubleSpacePeriod = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // With metrics.widthPixels 1080, scaleX is 2.25, so iconSize below is 144.
        scaleX = metrics.widthPixels / 480f;
        scaleY = metrics.heightPixels / 800f;
        screenHeight = metrics.heightPixels;
        // Computed before loadSettings so that the device-scaled size is the default when no size
        // was stored.
        iconSize = (int) (64 * scaleX);
        loadSettings();
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(200);
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(200);
        fileBrowser = new FileBrowser(this);
        sdCardAvailable = fileBrowser.sdCardRoot != null;
        initialized = true;
        // Created once and never replaced; MainOffice.fileBrowser, used by the waiter, is set just
        // above.
        if (waiter == null) {
            waiter = new ImportWaiter();
        }
        mainView = new LinearLayout(this);
        mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setBackgroundColor(Color.WHITE);
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setBackgroundColor(toolbarColor);
        openButton = new View(this);
        openButton.setBackgroundResource(R.raw.open);
        openButton.setOnTouchListener(new MainOpenTouchListener(this));
        toolbar.addView(openButton, new LinearLayout.LayoutParams(iconSize, iconSize));
        // -1 is MATCH_PARENT: the toolbar spans the width and is one icon tall.
        mainView.addView(toolbar, new LinearLayout.LayoutParams(-1, iconSize));
        // New: one entry an editor.
        LinearLayout newRow = new LinearLayout(this);
        newSheetButton = label("New Spreadsheet");
        newSheetButton.setOnTouchListener(new NewSheetTouchListener(this));
        newDocumentButton = label("New Document");
        newDocumentButton.setOnClickListener(new NewDocumentClickListener(this));
        TextView newSlides = label("New Presentation");
        newSlides.setOnClickListener(new valdeDex.NewPresentationClickListener(this));
        TextView newPaint = label("New Paint");
        newPaint.setOnClickListener(new jalraBex.NewPaintClickListener(this));
        for (View entry : new View[]{newSheetButton, newDocumentButton, newSlides, newPaint}) {
            // Width 0 with weight 1 splits the row equally among the four entries.
            newRow.addView(entry, new LinearLayout.LayoutParams(0, -1, 1f));
        }
        mainView.addView(newRow, new LinearLayout.LayoutParams(-1, -2));
        mainView.addView(label("Recent files"));
        recentList = new LinearLayout(this);
        recentList.setOrientation(LinearLayout.VERTICAL);
        mainView.addView(recentList);
        pathLabel = label("");
        mainView.addView(pathLabel);
        // Builds the file list and the recent rows, and sets mainView as the content view.
        returnToMain();
    }

    private TextView label(String text) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.DKGRAY);
        label.setPadding(10, 6, 10, 6);
        return label;
    }

    /** Shows the document folders from the root in mode 0. */
    void showFiles() {
        // The list is reset to mode 0 and the root on every return.
        fileBrowser.mode = 0;
        fileBrowser.loadDirectory(DOCUMENTS, fileBrowser.rootDir, true);
        pathLabel.setText(fileBrowser.currentDir.getPath());
    }

    public static void init(Context context) {
        if (fileBrowser == null) {
            fileBrowser = new FileBrowser(context);
        }
    }

    /** Releases the open editor and shows the main screen. */
    public void returnToMain() {
        if (sheet != null) {
            sheet.releaseResources();
            sheet = null;
        }
        // An editor's file dialogs left the list in their folder and mode.
        showFiles();
        // A view may have only one parent, so it is taken from an editor's layout before being
        // added here, or addView would throw.
        if (fileBrowser.getParent() != mainView) {
            if (fileBrowser.getParent() != null) {
                ((ViewGroup) fileBrowser.getParent()).removeView(fileBrowser);
            }
            // Height 0 with weight 1 lets the list fill what the rows above leave.
            mainView.addView(fileBrowser, new LinearLayout.LayoutParams(-1, 0, 1f));
        }
        recentList.removeAllViews();
        for (String[] entry : readRecent(this)) {
            TextView row = new TextView(this);
            // Fields are as written by addRecentFile: entry[1] is read as seconds and turned into
            // milliseconds, entry[2] is the name and entry[3] the path opened on a click.
            row.setText(entry[2] + "   " + DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(entry[1]) * 1000L)));
            row.setTextColor(Color.BLACK);
            row.setPadding(12, 10, 12, 10);
            row.setOnClickListener(new RecentClickListener(this, new File(entry[3])));
            recentList.addView(row);
        }
        setContentView(mainView);
    }

    /** Hands a file to the editor its extension names. */
    void openDocument(File file) {
        // Paint files are tested first; the pattern must match the whole lowercased name, so
        // "a.png" matches and "a.png.bak" does not.
        if (file.getName().toLowerCase().matches(".*\\.(aop|png|jpg)")) {
            jalraBex.PaintPanel.open(this, file);
            return;
        }
        String name = file.getName().toLowerCase();
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            openSheet(file);
            return;
        }
        if (name.endsWith(".docx") || name.endsWith(".doc") || name.endsWith(".rtf") || name.endsWith(".xml")) {
            wordEditor().open(file);
            return;
        }
        if (name.endsWith(".pptx")) {
            valdeDex.EditorToolbar slides = new valdeDex.EditorToolbar(this, iconSize, twoRows);
            setContentView(slides);
            slides.load(file);
            return;
        }
        // Reached by any extension none of the tests above took.
        Toast.makeText(this, "No editor can open " + file.getName(), Toast.LENGTH_LONG).show();
    }

    /** The word processor in this window. */
    EditorActivity wordEditor() {
        // A new editor view each time, set as this window's content before the caller opens a file
        // in it.
        EditorActivity editor = new EditorActivity(this, iconSize, twoRows);
        setContentView(editor);
        return editor;
    }

    /** Shows the spreadsheet editor with a new workbook, or loading file, as PasswordEntryCallback loads one. */
    public void openSheet(File file) {
        // Kept in sheet so that returnToMain can release it; a null file leaves the new empty
        // workbook.
        sheet = new ExcelView(this, iconSize, twoRows);
        setContentView(sheet);
        if (config.spellCheck) {
            sheet.inputBar.checkSpelling(30, 2, 5);
        }
        if (file != null) {
            // openFile takes no argument; the file is put in fileBrowser.selectedFile first.
            fileBrowser.selectedFile = file;
            sheet.showProgress("Loading " + file.getName() + "...");
            sheet.openFile();
        }
    }

    /** The app settings every editor reads: a pick changes one and keeps it for the next start. */
    public void showSettings() {
        // Each label shows the current value; its index (0 to 6) is the row that changeSetting
        // handles.
        new ListPopup(this, new String[]{"Toolbar colour", "Dropbox: " + (config.dropboxEnabled ? "on" : "off"), "Icon size: " + iconSize,
                "Two toolbar rows: " + (twoRows ? "on" : "off"), "Spell check: " + (config.spellCheck ? "on" : "off"),
                "Auto capitalise: " + (config.autoCapitalize ? "on" : "off"), "Double space period: " + (config.doubleSpacePeriod ? "on" : "off")},
                new SettingsPickListener(this)).showAt(0, 0, (int) (300 * scaleX), (int) (300 * scaleY), 0);
    }

    /** Changes setting row of showSettings, keeps all of them and applies the spell check at once. */
    void changeSetting(int row) {
        if (row == 0) {
            // Cycles through four colours: the current one at index 2 gives index 3, index 3 wraps
            // to 0, and a colour not in the list gives index 0.
            int[] colours = {0xFF3C3C3C, 0xFF1E3C78, 0xFF285A28, 0xFF783C1E};
            int next = 0;
            for (int i = 0; i < colours.length; i++) if (colours[i] == toolbarColor) next = (i + 1) % colours.length;
            toolbarColor = colours[next];
        } else if (row == 1) {
            config.dropboxEnabled = !config.dropboxEnabled;
        } else if (row == 2) {
            // At scaleX 1 the size steps 48, 64, 80, then back to 48; 64 (from onCreate) steps to
            // 80.
            iconSize = iconSize >= (int) (80 * scaleX) ? (int) (48 * scaleX) : iconSize + (int) (16 * scaleX);
        } else if (row == 3) {
            twoRows = !twoRows;
        } else if (row == 4) {
            config.spellCheck = !config.spellCheck;
            // Turning on with a sheet open starts checking now; turning off closes and drops the
            // shared checker.
            if (config.spellCheck && sheet != null) {
                sheet.inputBar.checkSpelling(30, 2, 5);
            } else if (!config.spellCheck && SpellEditText.spellChecker != null) {
                SpellEditText.spellChecker.close();
                SpellEditText.spellChecker = null;
            }
        } else if (row == 5) {
            config.autoCapitalize = !config.autoCapitalize;
        } else if (row == 6) {
            config.doubleSpacePeriod = !config.doubleSpacePeriod;
        }
        // Every setting is written on each change, not just the one that changed.
        getSharedPreferences("settings", MODE_PRIVATE).edit().putInt("toolbarColor", toolbarColor).putBoolean("dropbox", config.dropboxEnabled)
                .putInt("iconSize", iconSize).putBoolean("twoRows", twoRows).putBoolean("spellCheck", config.spellCheck)
                .putBoolean("autoCapitalize", config.autoCapitalize).putBoolean("doubleSpacePeriod", config.doubleSpacePeriod).apply();
    }

    private void loadSettings() {
        android.content.SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        toolbarColor = settings.getInt("toolbarColor", toolbarColor);
        // The defaults match the starting values of the fields, so a first start keeps them.
        config.dropboxEnabled = settings.getBoolean("dropbox", true);
        iconSize = settings.getInt("iconSize", iconSize);
        twoRows = settings.getBoolean("twoRows", false);
        config.spellCheck = settings.getBoolean("spellCheck", false);
        config.autoCapitalize = settings.getBoolean("autoCapitalize", true);
        config.doubleSpacePeriod = settings.getBoolean("doubleSpacePeriod", true);
    }

    /** 412: the open document has unsaved changes; Yes saves it and leaves, No leaves without saving, Cancel stays. */
    public void showPrompt(int id) {
        if (id == 412) {
            ConfirmDialog prompt = new ConfirmDialog(this, "Unsaved changes", "Would you like to save the changes before leaving ?");
            // Codes 0, 1 and 2 tell PromptClickListener which of Yes, No and Cancel was tapped.
            prompt.setPositive(this, new PromptClickListener(this, prompt, 0)).setNegative(this, new PromptClickListener(this, prompt, 1)).setNeutral(this, new PromptClickListener(this, prompt, 2));
            prompt.show();
        }
    }

    /** Records a file at the top of the recent list; seconds is its MediaDuration, type its document code. */
    public static void addRecentFile(String name, String path, int seconds, byte type, Context context) {
        // The new entry goes first; an older entry with the same path is dropped, so a reopened
        // file moves to the top.
        List<String[]> entries = readRecent(context);
        StringBuilder out = new StringBuilder().append(type).append('\t').append(seconds).append('\t').append(name).append('\t').append(path).append('\n');
        int count = 1;
        for (String[] e : entries) {
            // The path test comes first, so a dropped duplicate does not use up a place; count
            // runs 1 to 9, keeping nine older entries.
            if (!e[3].equals(path) && count++ < RECENT_MAX) {
                out.append(e[0]).append('\t').append(e[1]).append('\t').append(e[2]).append('\t').append(e[3]).append('\n');
            }
        }
        try {
            // Rewrites the whole file; a failed write leaves the list as it was or partly written,
            // and nothing is reported.
            FileOutputStream fout = context.openFileOutput("recent", Context.MODE_PRIVATE);
            fout.write(out.toString().getBytes("UTF-8"));
            fout.close();
        } catch (Throwable e) {
        }
    }

    /** The recent list, newest first: type, seconds, name, path. */
    private static List<String[]> readRecent(Context context) {
        List<String[]> entries = new ArrayList<String[]>();
        try {
            // A missing file throws here and is caught, so the first start gets an empty list.
            BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput("recent"), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                entries.add(line.split("\t"));
            }
            in.close();
        } catch (Throwable e) {
        }
        return entries;
    }
}
