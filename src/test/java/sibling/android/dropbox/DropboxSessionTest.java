/*
 * Exercises DropboxSession against files kept under the app's files directory. putFile,
 * replaceFile and createFolder store entries, and listFolder returns a DropboxListing whose rows
 * and item clicks are checked. Every answer from the session or its listing arrives through one
 * NameInputListener that appends to got, so tests assert the exact sequence. The presence of
 * dp.pref counts as signed in: session(true) writes it before construction, while session(false)
 * expects the constructor to write it and answer null.
 */
package sibling.android.dropbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sibling.android.ui.NameInputListener;

@RunWith(RobolectricTestRunner.class)
public class DropboxSessionTest {
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> got = new ArrayList<>();

    DropboxSession session(boolean signedIn) throws Exception {
        // An empty dp.pref written before construction is enough for the session to start signed
        // in.
        if (signedIn) context.openFileOutput("dp.pref", 0).close();
        return new DropboxSession(context, new NameInputListener() {
            public void onInput(String s) { got.add(s); }
        });
    }

    void await(int n) throws Exception {
        // Polls up to 300 rounds of 10 ms, idling the main looper, until n answers have arrived;
        // it never fails by itself, and the assert that follows catches a timeout.
        for (int i = 0; i < 300 && got.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ByteArrayInputStream bytes(String s) { return new ByteArrayInputStream(s.getBytes()); }

    @Test public void uploadThenListAndTapDownloads() throws Exception {
        DropboxSession s = session(true);
        s.putFile(bytes("sheet"), new File("Book.xls"));
        s.putFile(bytes("text"), new File("a.doc"));
        s.createFolder("Sub");
        DropboxListing l = s.listFolder((byte) 25, false);
        // Folders come first with a trailing slash; with argument 25 the listing shows Book.xls
        // but leaves out a.doc.
        assertEquals(Arrays.asList("Sub/", "Book.xls"), Arrays.asList(l.rows));
        l.onItemClick(null, null, 1, 1);
        await(2);
        // A tapped file first reports "LoaDinG%", then its name once the download is done.
        assertEquals(Arrays.asList("LoaDinG%", "Book.xls"), got);
        // The download lands at the root of the files directory, under the file's own name.
        assertEquals("sheet", new String(Files.readAllBytes(new File(context.getFilesDir(), "Book.xls").toPath())));
        assertTrue(s.exists("Book.xls"));
    }

    @Test public void failedDownloadEndsWithError() throws Exception {
        DropboxSession s = session(true);
        s.putFile(bytes("x"), new File("Gone.xlsx"));
        DropboxListing l = s.listFolder((byte) 25, false);
        // Deleting the stored copy after listing makes the later download fail, which is answered
        // with "ErroR%".
        new File(context.getFilesDir(), "dropbox/Gone.xlsx").delete();
        l.onItemClick(null, null, 0, 0);
        await(2);
        assertEquals(Arrays.asList("LoaDinG%", "ErroR%"), got);
    }

    @Test public void folderTapRelistsAndSaveModeTapSendsName() throws Exception {
        DropboxSession s = session(true);
        s.createFolder("Pics");
        // currentPath is set by hand so that replaceFile stores cat.png inside /Pics; it is then
        // reset to the root before listing.
        s.currentPath = "/Pics";
        s.replaceFile(bytes("p"), new File("cat.png"));
        s.currentPath = "";
        DropboxListing l = s.listFolder((byte) 28, true);
        // Row 0 is the Pics folder; tapping it answers "Folder%", changes currentPath and relists,
        // with ".." as the new first row.
        l.onItemClick(null, null, 0, 0);
        await(1);
        assertEquals("/Pics", s.currentPath);
        assertEquals(Arrays.asList("..", "cat.png"), Arrays.asList(l.rows));
        // In this listing (last argument true), tapping a file sends its name and also sets the
        // static currentFileName.
        l.onItemClick(null, null, 1, 1);
        await(2);
        assertEquals(Arrays.asList("Folder%", "cat.png"), got);
        assertEquals("cat.png", DropboxSession.currentFileName);
    }

    @Test public void signInWritesPrefAndLogoutRemovesIt() throws Exception {
        DropboxSession s = session(false);
        // Without dp.pref the sign-in answers a single null and writes dp.pref.
        await(1);
        assertEquals(Arrays.asList((String) null), got);
        assertTrue(context.getFileStreamPath("dp.pref").exists());
        s.logout();
        assertFalse(context.getFileStreamPath("dp.pref").exists());
    }
}
