/*
 * Drives the paint screen of MainOffice end to end under Robolectric, with native graphics on a
 * 480 by 800 mdpi screen. Each test starts the activity, clicks "New Paint", reaches the panel
 * through the static PaintPanel.instance, and pumps the main looper with idle until posted work
 * settles. Helpers find views by class and text, send raw touches, and walk the Save As and
 * open-from-list flows through the file chooser and the shared MainOffice.fileBrowser. The tests
 * check toolbar buttons against the panel's document, layers, grid, text tool, presets, page size,
 * Dropbox and playback state, and end clears the dropbox.root property that the Dropbox test sets.
 */
package jalraBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.spchSpan;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PaintPanelTest {
    MainOffice office;
    PaintPanel p;

    @Before
    public void start() throws Exception {
        office = Robolectric.buildActivity(MainOffice.class).setup().get();
        newPaint();
    }

    void newPaint() throws Exception {
        // Clicks the first TextView whose exact text is "New Paint"; PaintPanel.instance then
        // holds the panel that the click created.
        find(office.getWindow().getDecorView(), TextView.class, "New Paint").get(0).performClick();
        p = PaintPanel.instance;
        // Eleven idle passes let posted work run before a test reads the panel.
        idle(null);
    }

    @After
    public void end() {
        // dropboxSaveThenOpen points the Dropbox root at a local folder through this property, and
        // clearing it after each test undoes that.
        System.clearProperty("dropbox.root");
    }

    static void idle(Callable<Boolean> until) throws Exception {
        // Idles up to 1500 times with 10 ms sleeps, roughly 15 s, so that background threads can
        // post their results. With no condition it returns after the eleventh pass; otherwise it
        // returns once the condition holds after an idle pass, and fails when the passes run out.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until == null ? i > 10 : until.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static <T extends View> List<T> find(View root, Class<T> type, String text) {
        List<T> out = new ArrayList<T>();
        // Matches the exact class only, not subclasses, so asking for View returns only plain View
        // instances; the text check runs only when text is given and casts to TextView.
        if (root.getClass() == type && (text == null || text.equals(((TextView) root).getText().toString()))) out.add(type.cast(root));
        // Recurses depth first, so results come in tree order and get(0) is the first match.
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
        return out;
    }

    static void touch(View v, int action, float x, float y) {
        // Coordinates are relative to the view; down time and event time are 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
    }

    static View dialogRoot() {
        // The decor view of the most recently shown dialog, where the tests look for its buttons
        // and list.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The gradient button opens the editor; a tap on approve (or cancel) closes it. */
    void gradient(boolean approve) {
        tap(p.gradientButton);
        assertNotNull(p.paintView.gradientEditor);
        // The width of the filehandleraprroved image places the cancel tap w + 5 pixels left of
        // the page's right edge, while the approve tap lands on the last pixel; both taps fall on
        // the bottom row.
        int w = BitmapFactory.decodeResource(office.getResources(), sibling.android.Office.R.raw.filehandleraprroved).getWidth();
        touch(p.paintView, MotionEvent.ACTION_DOWN, approve ? p.paintView.pageWidth - 1 : p.paintView.pageWidth - w - 5, p.paintView.pageHeight - 1);
        // Either choice closes the editor.
        assertNull(p.paintView.gradientEditor);
    }

    /** Save As from the toolbar, the name typed into the chooser and approved. */
    File saveAs(String name) {
        tap(p.saveAsButton);
        p.fileDialog.setFileName(name);
        // The first plain View in the dialog's tree is the one clicked to approve.
        find(dialogRoot(), View.class, null).get(0).performClick();
        return p.currentFile;
    }

    PaintPanel openFromList(File f) throws Exception {
        // Mode 0 and a fresh load of the file's folder fill the list; the entry whose text equals
        // the file name is clicked to open it.
        MainOffice.fileBrowser.mode = 0;
        MainOffice.fileBrowser.loadDirectory(null, f.getParentFile(), false);
        for (int i = 0; i < MainOffice.fileBrowser.getCount(); i++) {
            if (f.getName().equals(MainOffice.fileBrowser.getItemAtPosition(i))) MainOffice.fileBrowser.performItemClick(null, i, i);
        }
        final PaintPanel old = p;
        // Opening builds a new panel, so the wait is for PaintPanel.instance to change, and p is
        // then repointed so later helpers act on the new panel.
        idle(() -> PaintPanel.instance != old);
        return p = PaintPanel.instance;
    }

    @Test
    public void newPageFromTheMainScreen() {
        assertTrue(office.findViewById(android.R.id.content) != null && p.getParent() != null);
        assertEquals(1, p.paintView.layers.size());
        // A new page has only the checkerboard layer, starts in EditMode and counts as saved.
        assertTrue(p.paintView.layers.get(0) instanceof CheckerboardLayer);
        assertTrue(p.document.mode instanceof EditMode);
        assertTrue(p.document.saved);
        // Typed text makes the page unsaved, so back asks whether to save; No leaves without
        // saving and detaches the panel.
        p.paintView.textTool.setText("x");
        tap(p.backButton);
        find(dialogRoot(), Button.class, "No").get(0).performClick();
        assertNull(p.getParent());
    }

    @Test
    public void backWithUnsavedChangesSavesOnYesAndLeaves() {
        p.paintView.textTool.setText("x");
        tap(p.backButton);
        // Yes opens the file chooser, and approving it writes a non-empty file, marks the document
        // saved and then leaves the page.
        find(dialogRoot(), Button.class, "Yes").get(0).performClick();
        assertNotNull(p.fileDialog);
        p.fileDialog.setFileName("left");
        find(dialogRoot(), View.class, null).get(0).performClick();
        assertTrue(p.currentFile.length() > 0 && p.document.saved);
        assertNull(p.getParent());
    }

    @Test
    public void gradientEditorCancelAndApprove() {
        // Cancel adds no layer; approve adds a GradientShape above the checkerboard and marks the
        // page unsaved.
        gradient(false);
        assertEquals(1, p.paintView.layers.size());
        gradient(true);
        assertEquals(2, p.paintView.layers.size());
        assertTrue(p.paintView.layers.get(1) instanceof GradientShape);
        assertFalse(p.document.saved);
    }

    @Test
    public void aopSavedAndReopened() throws Exception {
        gradient(true);
        p.paintView.textTool.setText("Hello");
        // Save on a new page opens the chooser.
        tap(p.saveButton);
        assertNotNull(p.fileDialog);
        File f = saveAs("page");
        // The .aop extension is appended to the typed name.
        assertEquals("page.aop", f.getName());
        assertTrue(f.length() > 0 && p.document.saved);
        GradientShape g = (GradientShape) p.paintView.layers.get(1);
        // Reopening restores both layers, the gradient's bounds and end colour, the text and
        // currentFile.
        PaintPanel q = openFromList(f);
        assertEquals(2, q.paintView.layers.size());
        assertTrue(q.paintView.layers.get(0) instanceof CheckerboardLayer);
        GradientShape h = (GradientShape) q.paintView.layers.get(1);
        assertEquals(g.top, h.top);
        assertEquals(g.bottom, h.bottom);
        assertEquals(g.endColor, h.endColor);
        assertEquals("Hello", q.paintView.textTool.getText().toString());
        assertEquals(f, q.currentFile);
    }

    @Test
    public void pngAndJpgExportedAndReopened() throws Exception {
        gradient(true);
        for (String name : new String[] {"pic.png", "pic.jpg"}) {
            // Each export decodes to a 480 by 600 image, and reopening it gives a single
            // PictureLayer with a page height of 600.
            File f = saveAs(name);
            Bitmap b = BitmapFactory.decodeStream(new java.io.FileInputStream(f));
            assertEquals(480, b.getWidth());
            assertEquals(600, b.getHeight());
            PaintPanel q = openFromList(f);
            assertEquals(1, q.paintView.layers.size());
            assertTrue(q.paintView.layers.get(0) instanceof PictureLayer);
            assertEquals(600, q.paintView.pageHeight);
        }
    }

    @Test
    public void saveOnAnUnsavableNameGoesToSaveAs() {
        p.currentFile = new File(office.getFilesDir(), "ab");
        // With a current file named ab, Save opens the chooser instead of starting a save, and
        // cancelling the chooser clears fileDialog.
        tap(p.saveButton);
        assertNotNull(p.fileDialog);
        assertFalse(p.saving);
        p.fileDialog.cancel();
        assertNull(p.fileDialog);
    }

    @Test
    public void aPageOpenedFromTheListRootIsARecentFileAndSaveAsStartsThere() throws Exception {
        gradient(true);
        File f = saveAs("root");
        // Save As starts at the file browser's root directory.
        assertEquals(MainOffice.fileBrowser.rootDir, f.getParentFile());
        File recent = new File(office.getFilesDir(), "recent");
        // The recent list is deleted first, so anything in it after opening comes from this open.
        recent.delete();
        PaintPanel q = openFromList(f);
        assertTrue(new String(java.nio.file.Files.readAllBytes(recent.toPath()), "UTF-8").contains(f.getAbsolutePath()));
        // With the browser moved to another folder, Save As from the reopened page moves
        // currentDir back to the page's folder.
        MainOffice.fileBrowser.currentDir = office.getFilesDir();
        tap(q.saveAsButton);
        assertEquals(f.getParentFile(), MainOffice.fileBrowser.currentDir);
        q.fileDialog.cancel();
    }

    @Test
    public void selectionAndPointerLocation() {
        PageGrid grid = p.paintView.grid;
        tap(p.selectionButton);
        assertTrue(grid.selecting);
        touch(grid, MotionEvent.ACTION_DOWN, 25, 25);
        // The selection snaps to a 20-pixel grid: left 25 and top 25 round down to 20, right 65
        // and bottom 45 round up to 80 and 60.
        touch(grid, MotionEvent.ACTION_MOVE, 65, 45);
        assertEquals(new android.graphics.Rect(20, 20, 80, 60), grid.activeCell);
        // Pointer location switches selection off; a touch at (105, 207) records that point and
        // marks its grid cell, 100 to 120 by 200 to 220.
        tap(p.pointerLocationButton);
        assertFalse(grid.selecting);
        assertTrue(grid.pointerLocating);
        touch(grid, MotionEvent.ACTION_DOWN, 105, 207);
        assertEquals(new android.graphics.Point(105, 207), grid.pointer);
        assertEquals(new android.graphics.Rect(100, 200, 120, 220), grid.activeCell);
        // Turning pointer location off and the selection tool on and off again leaves no selection
        // and an active cell one grid cell, 20 pixels, wide.
        tap(p.pointerLocationButton);
        assertFalse(grid.pointerLocating);
        tap(p.selectionButton);
        tap(p.selectionButton);
        assertFalse(grid.selecting);
        assertEquals(20, grid.activeCell.width());
    }

    @Test
    public void copyCutAndPasteAnArea() {
        PageGrid grid = p.paintView.grid;
        tap(p.selectionButton);
        touch(grid, MotionEvent.ACTION_DOWN, 5, 5);
        // The drag from (5, 5) to (30, 10) covers two cells across and one down, so the copy is 40
        // by 20.
        touch(grid, MotionEvent.ACTION_MOVE, 30, 10);
        tap(p.copyButton);
        assertEquals(40, PageGrid.clipboard.getWidth());
        assertEquals(20, PageGrid.clipboard.getHeight());
        assertEquals(Color.LTGRAY, PageGrid.clipboard.getPixel(0, 0));
        assertEquals(Color.WHITE, PageGrid.clipboard.getPixel(25, 5));
        // Cut turns the light grey at (5, 5) white.
        tap(p.cutButton);
        assertEquals(Color.WHITE, p.paintView.render().getPixel(5, 5));
        tap(p.selectionButton);
        // A one-point selection at (125, 105) sets the paste origin to its cell at x 120; the
        // pasted bitmap becomes the top PictureLayer and brings the light grey back there.
        touch(grid, MotionEvent.ACTION_DOWN, 125, 105);
        assertEquals(Color.WHITE, p.paintView.render().getPixel(125, 105));
        tap(p.pasteButton);
        PictureLayer pasted = (PictureLayer) p.paintView.layers.get(p.paintView.layers.size() - 1);
        assertEquals(120, pasted.x);
        assertEquals(Color.LTGRAY, p.paintView.render().getPixel(125, 105));
    }

    @Test
    public void freezeLocksThePage() {
        tap(p.freezeButton);
        assertTrue(p.document.frozen);
        // While frozen, a touch leaves the active cell at left 0.
        touch(p.paintView.grid, MotionEvent.ACTION_DOWN, 105, 105);
        assertEquals(0, p.paintView.grid.activeCell.left);
        // PageGrid.clipboard is static, so the test fills it directly to have something to paste;
        // the paste is still refused and no layer is added.
        PageGrid.clipboard = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        tap(p.pasteButton);
        assertEquals("The page is frozen", ShadowToast.getTextOfLatestToast());
        assertEquals(1, p.paintView.layers.size());
        tap(p.freezeButton);
        assertFalse(p.document.frozen);
    }

    @Test
    public void spellCheckRefusedWhileTheSettingIsOffAndMarksMisspeltWordsWithItOn() throws Exception {
        p.paintView.textTool.setText("Helo world");
        tap(p.spellCheckButton);
        // With the setting off, spell check only shows this toast.
        assertEquals("Please Enable the spell check first !", ShadowToast.getTextOfLatestToast());
        office.showSettings();
        ((ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 4, 4);
        office.returnToMain();
        newPaint();
        idle(() -> p.document.editor.spellChecker != null);
        p.paintView.textTool.setText("Helo world");
        tap(p.spellCheckButton);
        Spannable text = p.document.editor.text;
        spchSpan[] marks = text.getSpans(0, text.length(), spchSpan.class);
        assertEquals(1, marks.length);
        // Only "Helo" is marked, with one spchSpan ending at offset 4.
        assertEquals(4, text.getSpanEnd(marks[0]));
        assertEquals("The spell check is completed, errors found !", ShadowToast.getTextOfLatestToast());
        p.paintView.textTool.setText("Hello world");
        tap(p.spellCheckButton);
        // Corrected text gives the no-errors toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No errors found"));
    }

    @Test
    public void presetSavedAppliedAndDeleted() {
        // Style button 2 turns underline on.
        p.styleButtons[2].performClick();
        assertTrue(p.paintView.textTool.underline);
        tap(p.presetButton);
        // Menu item 0 asks for a name, and OK stores the current style as the preset Under.
        p.presetMenu.onItemClick(null, null, 0, 0);
        Dialog input = ShadowDialog.getLatestDialog();
        find(input.getWindow().getDecorView(), EditText.class, null).get(0).setText("Under");
        find(input.getWindow().getDecorView(), Button.class, "OK").get(0).performClick();
        assertTrue(p.presetStore.presets.get("Under").underline);
        p.paintView.textTool.clearStyle();
        assertFalse(p.paintView.textTool.underline);
        tap(p.presetButton);
        // With one saved preset it sits at index 2; applying it restores underline only and sets
        // styleOn[2].
        assertEquals("Under", p.presetMenu.values.get(2));
        p.presetMenu.onItemClick(null, null, 2, 2);
        assertTrue(p.paintView.textTool.underline);
        assertFalse(p.paintView.textTool.strikethrough);
        assertTrue(p.styleOn[2]);
        tap(p.presetButton);
        p.presetMenu.onItemClick(null, null, 3, 3);
        // After item 3 is clicked, a new PresetStore read from the activity finds no presets.
        assertTrue(new PresetStore(office).presets.isEmpty());
    }

    @Test
    public void clearStyleTakesAPresetsColourOffTheSelection() {
        p.presetStore.addPreset("Red", new StylePreset("Red", "Default", false, false, false, false, (short) 22, Color.RED, 0), office);
        p.paintView.textTool.setText("Red words");
        p.paintView.textTool.setSelection(0, 3);
        tap(p.presetButton);
        // Applying Red to the selected first three characters adds a red ForegroundColorSpan; menu
        // item 1 then clears the style, after which every colour span over those characters is
        // black.
        p.presetMenu.onItemClick(null, null, 2, 2);
        Spannable text = p.document.editor.text;
        assertEquals(Color.RED, text.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        tap(p.presetButton);
        p.presetMenu.onItemClick(null, null, 1, 1);
        for (ForegroundColorSpan s : text.getSpans(0, 3, ForegroundColorSpan.class)) assertEquals(Color.BLACK, s.getForegroundColor());
    }

    @Test
    public void pageSizeFromTheSettingsPopup() {
        tap(p.settingsButton);
        p.sizePopup.width.setText("300");
        p.sizePopup.height.setText("200");
        p.sizePopup.ok.performClick();
        // The new size is checked only after the looper has run for a second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(300, p.paintView.pageWidth);
        assertEquals(200, p.paintView.pageHeight);
        tap(p.settingsButton);
        p.sizePopup.width.setText("0");
        p.sizePopup.ok.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Width 0 falls outside 1 to 32000, so a toast is shown and the width stays 300.
        assertEquals("Please enter a page size between 1 and 32000", ShadowToast.getTextOfLatestToast());
        assertEquals(300, p.paintView.pageWidth);
    }

    @Test
    public void dropboxSaveThenOpen() throws Exception {
        File remote = new File(office.getFilesDir(), "remote");
        System.setProperty("dropbox.root", remote.getPath());
        // The Dropbox root is a local folder given by dropbox.root, and an empty dp.pref file is
        // created in the files folder before the menu is used.
        office.openFileOutput("dp.pref", 0).close();
        gradient(true);
        tap(p.dropboxButton);
        p.dropboxMenu.onItemClick(null, null, 1, 1);
        idle(() -> p.dropboxDialog != null);
        p.dropboxDialog.setFileName("cloud");
        find(dialogRoot(), View.class, null).get(0).performClick();
        // Menu item 1 saves: the name cloud becomes cloud.aop in the remote folder, and the wait
        // also needs the progress dialog gone; nothing is written to the app's files folder.
        idle(() -> new File(remote, "cloud.aop").exists() && p.progressDialog == null);
        assertFalse(new File(office.getFilesDir(), "cloud.aop").exists());
        gradient(true);
        tap(p.dropboxButton);
        p.dropboxMenu.onItemClick(null, null, 0, 0);
        // With the page unsaved again, menu item 0 shows a dialog whose No is clicked before the
        // browser list appears.
        find(dialogRoot(), Button.class, "No").get(0).performClick();
        idle(() -> p.browserDialog != null);
        ListView list = find(dialogRoot(), ListView.class, null).get(0);
        for (int i = 0; i < list.getCount(); i++) {
            if ("cloud.aop".equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        // Opening cloud.aop replaces the page with the saved two layers and closes the browser
        // dialog.
        idle(() -> p.paintView.layers.size() == 2);
        assertTrue(p.paintView.layers.get(1) instanceof GradientShape);
        assertNull(p.browserDialog);
        tap(p.dropboxButton);
        p.dropboxMenu.onItemClick(null, null, 3, 3);
        find(dialogRoot(), Button.class, "Yes").get(0).performClick();
        // Menu item 3 confirmed with Yes deletes dp.pref and clears p.dropbox.
        assertFalse(office.getFileStreamPath("dp.pref").exists());
        assertNull(p.dropbox);
    }

    @Test
    public void textEffectOnTheText() {
        p.paintView.textTool.setText("Wave");
        tap(p.effectButton);
        TextEffectSpan[] spans = p.document.editor.text.getSpans(0, 4, TextEffectSpan.class);
        assertEquals(1, spans.length);
        // One tap wraps the text in a single TextEffectSpan with effect 0; render runs with it in
        // place, and six more taps leave no span.
        assertEquals(0, spans[0].effect);
        p.paintView.render();
        for (int i = 0; i < 6; i++) tap(p.effectButton);
        assertEquals(0, p.document.editor.text.getSpans(0, 4, TextEffectSpan.class).length);
    }

    @Test
    public void playbackBuildsThePageUp() throws Exception {
        gradient(true);
        tap(p.playButton);
        // Play shows layers one at a time: shown starts at 1 and reaches 2, and a second tap ends
        // playback with shown back at -1 and playing false.
        assertEquals(1, p.paintView.shown);
        idle(() -> p.paintView.shown == 2);
        tap(p.playButton);
        idle(() -> p.paintView.shown == -1 && !p.playing);
    }

    /** Play and a quick stop while playLock is held, as on a busy device: the clock's last signal comes before the player thread waits, and the page still ends whole. */
    @Test
    public void playbackStoppedBeforeThePlayerWaitsStillShowsThePageWhole() throws Exception {
        gradient(true);
        // Holding PaintPanel.playLock blocks the playback threads, so both taps happen before any
        // playback step can take the lock.
        synchronized (PaintPanel.playLock) {
            tap(p.playButton);
            tap(p.playButton);
            // Polls for up to about 3 s until a PlayClock thread is BLOCKED, showing it is waiting
            // on playLock.
            for (int i = 0; !Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof PlayClock && t.getState() == Thread.State.BLOCKED); i++) {
                assertTrue(i < 300);
                Thread.sleep(10);
            }
            Thread.sleep(200);
        }
        // Once the lock is released, playback still has to finish with shown at -1.
        idle(() -> p.paintView.shown == -1);
    }
}
