/*
 * Runs the word screen's save and open flows from the main screen under Robolectric, using dialog
 * helpers from WordWriterTest. A document saved with a password is opened again from the list
 * through the password prompt. The chooser behind dropboxButton is driven through a blank name and
 * then a valid one, and a footnote is added while the licence is locked. Checks cover files on
 * disk, folder listings, toasts and the editor's state.
 */
package sibling.android.Office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sibling.android.Office.EditorActivityTest.touch;
import static sibling.android.Office.WordWriterTest.answer;
import static sibling.android.Office.WordWriterTest.dialog;
import static sibling.android.Office.WordWriterTest.edit;
import static sibling.android.Office.WordWriterTest.waitFor;

import android.app.Dialog;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.crypto.FileEncryption;
import sibling.android.ui.InputDialog;

/** The word screen from the start: a password-saved document opened again, the Dropbox chooser, the footnote button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WordScreenTest {
    /**
     * JUnit makes a new instance for each test, so this initializer gives every test its own
     * MainOffice.
     */
    final MainOffice office = Robolectric.buildActivity(MainOffice.class).setup().get();

    /**
     * Opens a blank document from the main screen and types text at its cursor.
     */
    EditorActivity newDocument(String text) {
        office.newDocumentButton.performClick();
        EditorActivityTest.type(text);
        return EditorActivity.instance;
    }

    /** Taps name in the main screen's list and waits for the password prompt. */
    Dialog tap(String name, Dialog before) throws Exception {
        FileBrowser list = MainOffice.fileBrowser;
        // Clicks every row whose name matches, then waits for a prompt newer than before.
        for (int i = 0; i < list.adapter.getCount(); i++) if (name.equals(list.adapter.getItem(i))) list.performItemClick(null, i, i);
        return prompt(before);
    }

    /** The password prompt shown after before. */
    static Dialog prompt(Dialog before) throws Exception {
        // Comparing against before by identity tells a re-shown prompt apart from the one already
        // handled; with null, any InputDialog will do.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void passwordSavedDocxOpensFromTheListAndSavesProtected() throws Exception {
        EditorActivity editor = newDocument("Secret text");
        touch(editor.saveAsButton);
        // Field 1 of the Save As dialog takes the password, before the .docx type and the name are
        // chosen.
        edit(dialog(), 1).setText("pw");
        MainOfficeTest.press(dialog(), "Set password");
        MainOfficeTest.press(dialog(), ".docx");
        answer("locked");
        waitFor(() -> !editor.saveInProgress);
        touch(editor.backButton);
        // No at the leave prompt goes back to the main screen.
        MainOfficeTest.press(dialog(), "No");
        File root = MainOffice.fileBrowser.rootDir, locked = new File(root, "locked.docx");
        // Listings of the root and the cache, taken before the file is opened, are compared again
        // after it is open.
        String[] files = root.list(), cache = office.getCacheDir().list();
        // Cancel: the main screen as it was
        Dialog prompt = tap("locked.docx", null);
        assertEquals("The file is password protected, Please enter a password", shadowOf(prompt).getTitle());
        MainOfficeTest.press(dialog(), "Cancel");
        waitFor(() -> office.mainView.isAttachedToWindow());
        // a wrong password, then the right one
        prompt = tap("locked.docx", prompt);
        edit(dialog(), 0).setText("wrong");
        MainOfficeTest.press(dialog(), "OK");
        // A wrong password brings a fresh prompt together with a toast.
        prompt(prompt);
        assertEquals("Wrong password, please try again", ShadowToast.getTextOfLatestToast());
        edit(dialog(), 0).setText("pw");
        MainOfficeTest.press(dialog(), "OK");
        EditorActivity opened = EditorActivity.instance;
        waitFor(() -> opened.currentFile != null && !opened.busy);
        // The typed text comes first, and "More " typed later lands before it, as the final check
        // shows.
        assertTrue(EditorActivityTest.text((short) 1).startsWith("Secret text"));
        assertEquals(locked, opened.currentFile);
        // The editor keeps the encrypted file itself as currentFile and holds the password, so the
        // save below can write it back protected.
        assertEquals("pw", opened.password);
        // the decrypted copy is gone, nothing was added to the list's folder, and the original stays encrypted
        assertEquals(Arrays.asList(cache), Arrays.asList(office.getCacheDir().list()));
        assertEquals(Arrays.asList(files), Arrays.asList(root.list()));
        assertTrue(FileEncryption.isEncrypted(locked));
        // Save writes it back protected
        EditorActivityTest.type("More ");
        touch(opened.saveButton);
        waitFor(() -> !opened.saveInProgress);
        assertTrue(FileEncryption.isEncrypted(locked));
        File plain = new File(office.getCacheDir(), "plain.docx");
        // Decrypts into a cache copy only so the saved text can be read back.
        FileEncryption.write(plain, FileEncryption.decrypt(locked, "pw"));
        assertTrue(WordWriterTest.text(WordWriterTest.reread(plain)).contains("More Secret text"));
    }

    @Test
    public void dropboxChooserClosesAfterABlankThenAGoodName() throws Exception {
        EditorActivity editor = newDocument("Cloud text");
        // the first Save As logs in (FileNameListener), the second is a retry (RetryFileNameListener)
        for (String name : new String[]{"first", "second"}) {
            touch(editor.dropboxButton);
            WordWriterTest.menu(1);
            waitFor(() -> editor.fileChooser != null && editor.fileChooser.isShowing());
            Dialog chooser = editor.fileChooser;
            MainOfficeTest.press(dialog(), ".docx");
            // A name made only of a space is refused with a toast, and the chooser stays open for
            // another try.
            answer(" ");
            assertEquals("Please enter a name for this file first", ShadowToast.getTextOfLatestToast());
            assertTrue(chooser.isShowing());
            answer(name);
            waitFor(() -> !editor.saveInProgress && !chooser.isShowing());
            // The save lands in dropbox/ under the app's files folder, named with the typed name
            // plus .docx.
            assertTrue(new File(office.getFilesDir(), "dropbox/" + name + ".docx").exists());
        }
    }

    @Test
    public void footnoteButtonWorksWithTheLicenceLocked() throws Exception {
        assertTrue(LicenseState.locked);
        EditorActivity editor = newDocument("Text");
        touch(editor.pageActionButton);
        // While locked, the page action button opens no popup, unlike the footnote button below.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        touch(editor.footnoteButton);
        edit(dialog(), 0).setText("A note");
        MainOfficeTest.press(dialog(), "OK");
        // The mark 1 goes at the cursor, right after "Text".
        assertEquals("Text1", EditorActivityTest.text((short) 1));
        assertEquals("A note", ((footnote) app.document.PartReader.footnotes.get((byte) 1)).layout.getText().toString());
    }
}
