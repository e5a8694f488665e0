/*
 * Exercises the main screen's file browser under Robolectric. Setup fills the browser's root with
 * a folder, files it lists and a .txt it leaves out. Each test then acts through adapter rows and
 * long-click dialogs and checks the files on disk, the current folder and the path label. Helpers
 * find rows by name, click them and run the main looper briefly; press clicks buttons found by
 * label anywhere in a dialog's view tree, and the editor tests reuse it.
 */
package sibling.android.Office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainOfficeTest {
    MainOffice office;
    FileBrowser browser;
    File root;

    @Before
    public void start() throws Exception {
        office = Robolectric.buildActivity(MainOffice.class).setup().get();
        browser = MainOffice.fileBrowser;
        root = browser.rootDir;
        new File(root, "docs").mkdir();
        write(new File(root, "a.xls"));
        write(new File(root, "docs/b.docx"));
        write(new File(root, "notes.txt"));
        // The list is shown only after the files exist, so the adapter includes them.
        office.showFiles();
    }

    static void write(File f) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(1);
        out.close();
    }

    /**
     * Fifty rounds of a 5 ms sleep followed by a main-looper idle, about 250 ms in all.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the position of the first adapter item equal to name, or -1. Callers pass the result
     * on unchecked, so a missing name clicks position -1.
     */
    int row(String name) {
        for (int i = 0; i < browser.adapter.getCount(); i++) {
            if (browser.adapter.getItem(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    void tap(String name) throws Exception {
        int i = row(name);
        browser.performItemClick(null, i, i);
        idle();
    }

    /**
     * Opens the item's long-click dialog and presses the button with that label inside it.
     */
    void longPress(String name, String button) {
        int i = row(name);
        browser.getOnItemLongClickListener().onItemLongClick(browser, null, i, i);
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /**
     * Walks the whole tree and clicks every Button whose text equals the label, not just the first
     * one.
     */
    static void press(android.view.View view, String button) {
        if (view instanceof Button && ((Button) view).getText().equals(button)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                press(((ViewGroup) view).getChildAt(c), button);
            }
        }
    }

    @Test
    public void startShowsFileListAndRecentList() {
        assertEquals(office.mainView, browser.getParent());
        // no external storage: the list has a folder of its own beside the editors' working copies
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), FileBrowser.LIST_FOLDER), root);
        assertEquals(root, browser.currentDir);
        assertTrue(row("docs") > 1 && row("a.xls") > row("docs"));
        assertEquals(-1, row("notes.txt"));
    }

    @Test
    public void openListsFolderAndPicksFile() throws Exception {
        // Moves the browser into docs first, so the Open touch can be seen returning it to the
        // root.
        browser.loadDirectory(null, new File(root, "docs"), false);
        long t = SystemClock.uptimeMillis();
        office.openButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        office.openButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(root, browser.currentDir);
        tap("a.xls");
        // Picking a.xls records it as selectedFile and opens it in a sheet.
        assertEquals(new File(root, "a.xls"), browser.selectedFile);
        assertNotNull(office.sheet);
    }

    @Test
    public void intoFolderAndBackUp() throws Exception {
        tap("docs");
        assertEquals(new File(root, "docs"), browser.currentDir);
        // The path label follows currentDir both down into docs and back up.
        assertEquals(browser.currentDir.getPath(), office.pathLabel.getText().toString());
        assertTrue(row("b.docx") > 0);
        tap("..");
        assertEquals(root, browser.currentDir);
        assertEquals(root.getPath(), office.pathLabel.getText().toString());
    }

    @Test
    public void renameKeepsExtensionAndRefusesExistingName() throws Exception {
        write(new File(root, "c.xls"));
        browser.refresh();
        // Rename puts a name field in the adapter, and tapping another row ends the edit. The name
        // is typed without an extension and .xls is kept; because c.xls already exists, "c" is
        // refused and a.xls stays.
        longPress("a.xls", "Rename");
        browser.adapter.nameInput.setText("c");
        tap("docs");
        assertEquals("Name exist please enter a different name", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "a.xls").exists());
        browser.adapter.nameInput.setText("d");
        tap("docs");
        assertTrue(new File(root, "d.xls").exists());
        assertFalse(new File(root, "a.xls").exists());
        // After the rename, no row stays selected.
        assertEquals(-1, browser.adapter.selectedPosition);
    }

    @Test
    public void pasteCopiedAndCutFile() throws Exception {
        // Copy followed by Paste on the docs row copies the file into that folder and keeps the
        // source.
        longPress("a.xls", "Copy");
        longPress("docs", "Paste");
        assertTrue(new File(root, "docs/a.xls").exists() && new File(root, "a.xls").exists());
        tap("docs");
        // Cut inside docs and Paste from the root's ".." row move b.docx into the root; the row
        // check shows the list now includes it.
        longPress("b.docx", "Cut");
        tap("..");
        longPress("..", "Paste");
        assertTrue(new File(root, "b.docx").exists());
        assertFalse(new File(root, "docs/b.docx").exists());
        assertTrue(row("b.docx") > 0);
    }

    @Test
    public void unsavedPromptLeavesOnNoAndStaysOnCancel() {
        android.view.View editor = new android.view.View(office);
        office.setContentView(editor);
        office.showPrompt(412);
        // Cancel keeps the current content view; No leaves it and puts mainView back with the
        // browser as its child.
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        assertTrue(editor.isAttachedToWindow());
        office.showPrompt(412);
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        assertFalse(editor.isAttachedToWindow());
        assertTrue(office.mainView.isAttachedToWindow() && browser.getParent() == office.mainView);
    }

    @Test
    public void recentEntryAppears() {
        File f = new File(root, "a.xls");
        MainOffice.addRecentFile(f.getName(), f.getPath(), (int) media.MediaDuration.measure(f), (byte) 25, office);
        // Child 3 of mainView holds the recent entries; tapping the first one reopens a.xls in a
        // sheet.
        office.returnToMain();
        TextView entry = (TextView) ((ViewGroup) office.mainView.getChildAt(3)).getChildAt(0);
        assertTrue(entry.getText().toString().startsWith("a.xls"));
        entry.performClick();
        assertNotNull(office.sheet);
    }
}
