/*
 * Tests FileChooserDialog in its open and save forms, over the shared FileBrowser list and over a
 * DropboxListing. Setup creates docs/b.xls and a.pdf in the browser's root. Each dialog answers
 * through one NameInputListener into got: the picked name on approve, null on Cancel or Back, and
 * in the save form a coded string for each new folder, format or password action. The dialog title
 * shows the current directory path with a trailing slash.
 */
package sibling.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sibling.android.Office.FileBrowser;
import sibling.android.Office.MainOffice;
import sibling.android.dropbox.DropboxSession;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {
    MainOffice office;
    FileBrowser browser;
    File root;
    final List<String> got = new ArrayList<String>();
    final NameInputListener listener = new NameInputListener() {
        public void onInput(String s) { got.add(s); }
    };

    @Before
    public void start() throws Exception {
        office = Robolectric.buildActivity(MainOffice.class).setup().get();
        browser = MainOffice.fileBrowser;
        root = browser.rootDir;
        new File(root, "docs").mkdir();
        new File(root, "docs/b.xls").createNewFile();
        new File(root, "a.pdf").createNewFile();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Taps the row that shows text in the chooser's list. */
    static void tap(ListView list, String text) {
        // Finds the row by the text its adapter returns, clicks it and idles so the list and title
        // update before the next check.
        int i = rows(list).indexOf(text);
        list.performItemClick(null, i, i);
        idle();
    }

    String title() {
        return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void openFormListsFolderAndHandsPickedName() {
        // The four-argument constructor gives the open form.
        FileChooserDialog d = new FileChooserDialog(office, browser, root.getPath() + "/", listener);
        d.show();
        idle();
        assertEquals(root.getPath() + "/", title());
        tap(browser, "docs");
        assertEquals(root.getPath() + "/docs/", title());
        tap(browser, "b.xls");
        // Approve hands over only the selected file's name, not its path, and closes the dialog.
        d.approve.performClick();
        assertEquals(Arrays.asList("b.xls"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void cancelAndBackHandNull() {
        FileChooserDialog d = new FileChooserDialog(office, browser, root.getPath() + "/docs/", listener);
        d.show();
        tap(browser, "b.xls");
        d.cancel.performClick();
        // Cancel clears the browser's selected file as well as answering null.
        assertNull(browser.selectedFile);
        d = new FileChooserDialog(office, browser, root.getPath() + "/", (byte) 3, (byte) 3, false, listener);
        d.show();
        // Back on a second dialog answers null too, giving two nulls in all.
        d.onBackPressed();
        assertEquals(Arrays.asList(null, null), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void saveFormAnswers() {
        FileChooserDialog d = new FileChooserDialog(office, browser, root.getPath() + "/", (byte) 2, (byte) 2, true, listener);
        d.show();
        idle();
        // This save form (2, 2, true) leaves a.pdf out of the list.
        assertFalse(rows(browser).contains("a.pdf"));
        d.name.setText("Reports");
        d.newFolder.performClick();
        d.oldFormat.performClick();
        d.newFormat.performClick();
        d.lock.performClick();
        d.password.setText("pw");
        d.lock.performClick();
        d.name.setText("book");
        d.approve.performClick();
        d.name.setText("");
        d.approve.performClick();
        // Expected codes: "%newDir$ " plus the folder name, "&%doc" and "&%docx" for the format
        // buttons, "%unPassword$" for lock with an empty password and "%password$" plus the
        // password once one is typed. Approve sends the name even when it is empty, and this form
        // stays open after approve.
        assertEquals(Arrays.asList("%newDir$ Reports", "&%doc", "&%docx", "%unPassword$", "%password$pw", "book", ""), got);
        assertTrue(d.isShowing());
        d = new FileChooserDialog(office, browser, root.getPath() + "/", (byte) 3, (byte) 3, false, listener);
        // The (3, 3, false) form has no format or lock buttons and lists a.pdf.
        assertTrue(d.oldFormat == null && d.lock == null);
        assertTrue(rows(browser).contains("a.pdf"));
    }

    @Test
    public void remoteSaveFormTakesPickedName() throws Exception {
        // An empty dp.pref makes the session start signed in.
        office.openFileOutput("dp.pref", 0).close();
        // A one-slot array lets the session's listener reach a dialog that is created only after
        // the session.
        final FileChooserDialog[] d = new FileChooserDialog[1];
        DropboxSession session = new DropboxSession(office, new NameInputListener() {
            public void onInput(String s) { d[0].setFileName(s); }
        });
        session.putFile(new ByteArrayInputStream(new byte[1]), new File("Book.xls"));
        d[0] = new FileChooserDialog(office, session.listFolder((byte) 25, true), session.currentPath, (byte) 6, (byte) 2, false, listener);
        d[0].show();
        assertEquals("/", title());
        // The remote listing is the first child of the content frame's root layout.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) d[0].findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        tap(list, "Book.xls");
        d[0].approve.performClick();
        // Tapping the remote file passes its name into the dialog through setFileName, so approve
        // hands over "Book.xls".
        assertEquals(Arrays.asList("Book.xls"), got);
    }
}
