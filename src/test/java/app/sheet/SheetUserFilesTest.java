/*
 * Exercises the app's own file list, located in the static file browser's root. Files are written
 * as raw bytes, pushed through MainOffice's open paths, the password prompt, Save As, mail attach
 * and the info dialog, then read back as bytes or through POI. xlsx builds one-cell workbooks in
 * memory. answerPrompt and saveAs wrap the dialog flows and block on waitFor until the
 * asynchronous load or write finishes. Because root and the office instance are static, each test
 * names its own files.
 */
package app.sheet;

import static app.sheet.SheetScreenTest.approve;
import static app.sheet.SheetScreenTest.enter;
import static app.sheet.SheetScreenTest.find;
import static app.sheet.SheetScreenTest.idle;
import static app.sheet.SheetScreenTest.newSheet;
import static app.sheet.SheetScreenTest.tap;
import static app.sheet.SheetScreenTest.text;
import static app.sheet.SheetScreenTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.crypto.FileEncryption;
import sibling.android.Office.MainOffice;

/**
 * The user's files in the list (no external storage: the list's own folder inside the app's files
 * dir) are not touched by opening them, by a Dropbox open, or by the password prompt; Save As,
 * the .xls password and the document info do what the screen says.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetUserFilesTest {

    /**
     * rootDir belongs to the static file browser, so every test in this class shares the same
     * folder.
     */
    static File root() {
        return MainOffice.fileBrowser.rootDir;
    }

    /**
     * Writes one sheet, S, with A1 set to the given value. Any value that is not a String is cast
     * to Double, so passing an Integer would throw ClassCastException.
     */
    static byte[] xlsx(Object a1) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            if (a1 instanceof String) wb.createSheet("S").createRow(0).createCell(0).setCellValue((String) a1);
            else wb.createSheet("S").createRow(0).createCell(0).setCellValue((Double) a1);
            wb.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Picks the first EditText whose hint equals the given text exactly. Dialogs with several
     * fields, such as Save As and info, are told apart this way.
     */
    static EditText field(Dialog d, String hint) {
        return (EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText && hint.contentEquals(((EditText) v).getHint()));
    }

    /** Answers the password prompt that is showing. */
    static Dialog answerPrompt(Dialog previous, String password) throws Exception {
        // Requiring the dialog to differ from previous lets a retry wait for the new prompt rather
        // than the wrong-password one still on record. On a first prompt, previous is null.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof sibling.android.ui.InputDialog && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) find(prompt.getWindow().getDecorView(), v -> v instanceof EditText)).setText(password);
        text(prompt, "OK").performClick();
        idle();
        return prompt;
    }

    /** Save As into the list's root: format, optional password, name, approve; waits for the write. */
    static File saveAs(ExcelView sheet, String name, String format, String password) throws Exception {
        // The toast count is taken before the save so the wait at the end needs a new toast.
        // Setting currentDir to root makes the file land where the returned File points.
        int toasts = ShadowToast.shownToastCount();
        MainOffice.fileBrowser.currentDir = root();
        tap(sheet.saveAsButton);
        SheetScreenTest.answerLikeAUser();
        Dialog d = ShadowDialog.getLatestDialog();
        text(d, format).performClick();
        if (password != null) {
            field(d, "Password").setText(password);
            text(d, "Set password").performClick();
        }
        field(d, "File or folder name").setText(name);
        approve(d);
        File f = new File(root(), name + format);
        // All three signals are awaited because the write runs off the UI thread. Each one alone
        // could show up before the file is complete.
        waitFor(() -> ShadowToast.shownToastCount() > toasts && f.length() > 0 && sheet.sheetView.saved);
        return f;
    }

    @Test
    public void aPasswordOpenFromTheListKeepsTheEncryptedOriginal() throws Exception {
        MainOffice office = Robolectric.buildActivity(MainOffice.class).setup().get();
        File f = new File(root(), "locked.xlsx");
        // SaveThread.encrypt produces the same encrypted bytes the app would write. They are kept
        // for the byte-for-byte comparison after the open.
        byte[] encrypted = SaveThread.encrypt(xlsx(42d), "pw");
        Files.write(f.toPath(), encrypted);
        // Returning to the main screen lets the list include the new file. The loop walks the
        // adapter until it finds the name.
        office.returnToMain();
        // tapped in the main screen's list, as a user opens it
        ListView list = MainOffice.fileBrowser;
        int row = 0;
        while (!"locked.xlsx".equals(list.getAdapter().getItem(row))) row++;
        list.performItemClick(null, row, row);
        waitFor(() -> office.sheet != null);
        ExcelView sheet = office.sheet;
        answerPrompt(null, "pw");
        waitFor(() -> f.equals(sheet.file) && sheet.sheetView.cells[0][0] != null && "42".equals(sheet.sheetView.cells[0][0].value));
        // After the password open, the file still holds the encrypted bytes, and root holds only
        // that file.
        assertArrayEquals(encrypted, Files.readAllBytes(f.toPath()));
        assertEquals(Arrays.asList("locked.xlsx"), Arrays.asList(root().list()));
    }

    @Test
    public void aDropboxOpenKeepsALocalFileOfTheSameName() throws Exception {
        ExcelView sheet = newSheet();
        File local = new File(root(), "cloud.xlsx");
        byte[] near = xlsx("near");
        Files.write(local.toPath(), near);
        // The Dropbox copy sits under filesDir/dropbox with the same name as the list's file but a
        // different A1, far instead of near.
        File remote = new File(sheet.context.getFilesDir(), "dropbox/cloud.xlsx");
        remote.getParentFile().mkdirs();
        Files.write(remote.toPath(), xlsx("far"));
        SheetScreenTest.dropboxOpen(sheet, "cloud.xlsx", "far");
        assertArrayEquals(near, Files.readAllBytes(local.toPath()));
        // a Dropbox open's delete-after-load flag that was left set takes no file of the list
        MainOffice.instance.deleteAfterLoad = true;
        MainOffice.instance.openSheet(local);
        ExcelView again = MainOffice.instance.sheet;
        // the flag is cleared on the load thread after the first sheet shows
        waitFor(() -> local.equals(again.file) && again.sheetView.cells[0][0] != null && "near".equals(again.sheetView.cells[0][0].value)
                && !MainOffice.instance.deleteAfterLoad);
        assertArrayEquals(near, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void saveAsAfterAnEmptyNameSavesTheNextName() throws Exception {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "5");
        MainOffice.fileBrowser.currentDir = root();
        tap(sheet.saveAsButton);
        SheetScreenTest.answerLikeAUser();
        Dialog d = ShadowDialog.getLatestDialog();
        text(d, ".xlsx").performClick();
        // Approving with no name only toasts and keeps the dialog open. A later name in the same
        // dialog saves and closes it.
        approve(d);
        assertEquals("Please enter a file Name first", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        field(d, "File or folder name").setText("next");
        approve(d);
        File f = new File(root(), "next.xlsx");
        waitFor(() -> f.length() > 0 && sheet.sheetView.saved && ShadowToast.getTextOfLatestToast().startsWith("Saved"));
        assertFalse(d.isShowing());
        assertEquals(f, sheet.file);
        // Reading the file back through POI shows that A1 was saved as the number 5.
        try (XSSFWorkbook wb = new XSSFWorkbook(f)) {
            assertEquals(5, wb.getSheetAt(0).getRow(0).getCell(0).getNumericCellValue(), 0);
        }
    }

    @Test
    public void anXlsSavedWithAPasswordIsRefusedWithoutItAndOpensThroughThePrompt() throws Exception {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "42");
        File f = saveAs(sheet, "locked", ".xls", "pw");
        // The .xls is encrypted on disk, so POI fails with EncryptedDocumentException unless a
        // password is set.
        assertTrue(FileEncryption.isEncrypted(f));
        try (FileInputStream in = new FileInputStream(f)) {
            new HSSFWorkbook(in).close();
            fail("opened without the password");
        } catch (EncryptedDocumentException expected) {
        }
        // POI's Biff8EncryptionKey holds the current password. It is cleared in finally so later
        // HSSF reads in the run do not pick it up.
        Biff8EncryptionKey.setCurrentUserPassword("pw");
        try (FileInputStream in = new FileInputStream(f); HSSFWorkbook wb = new HSSFWorkbook(in)) {
            assertEquals(42, wb.getSheetAt(0).getRow(0).getCell(0).getNumericCellValue(), 0);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        MainOffice.instance.openSheet(f);
        ExcelView again = MainOffice.instance.sheet;
        // A wrong password gives a toast and a second prompt. The retry passes the first prompt so
        // it waits for the new one.
        Dialog wrong = answerPrompt(null, "nope");
        assertEquals("Wrong password, please try again", ShadowToast.getTextOfLatestToast());
        answerPrompt(wrong, "pw");
        waitFor(() -> f.equals(again.file) && again.sheetView.cells[0][0] != null && "42".equals(again.sheetView.cells[0][0].value));
        assertTrue(FileEncryption.isEncrypted(f));
    }

    @Test
    public void aZoomedSheetKeepsItsSizesAfterTheMailSavesIt() throws Exception {
        // Mounted external storage is set up, and the started activity is awaited, which shows the
        // mail path has run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "5");
        tap(sheet.zoomInButton);
        // Column 1 width and row 1 height are taken after zooming. The mail path's save must leave
        // them exactly at these zoomed values.
        int w = sheet.sheetView.columnWidths[1], h = sheet.sheetView.rowHeights[1];
        tap(sheet.emailAttachButton);
        waitFor(() -> shadowOf(MainOffice.instance).peekNextStartedActivity() != null);
        assertEquals(w, sheet.sheetView.columnWidths[1]);
        assertEquals(h, sheet.sheetView.rowHeights[1]);
    }

    @Test
    public void titleAndAuthorAreStoredUnderTheirLabels() throws Exception {
        ExcelView sheet = newSheet();
        tap(sheet.infoButton);
        Dialog info = ShadowDialog.getLatestDialog();
        field(info, "Title").setText("Budget Q1");
        field(info, "Author").setText("Ann Lee");
        field(info, "Subject").setText("Costs");
        text(info, "Yes").performClick();
        File xls = saveAs(sheet, "info", ".xls", null);
        // The same info is saved to both formats. HSSF keeps it in SummaryInformation, and XSSF
        // keeps it in core properties, where the author is stored as the creator.
        File xlsx = saveAs(sheet, "info", ".xlsx", null);
        try (FileInputStream in = new FileInputStream(xls); HSSFWorkbook wb = new HSSFWorkbook(in)) {
            SummaryInformation si = wb.getSummaryInformation();
            assertEquals("Budget Q1", si.getTitle());
            assertEquals("Ann Lee", si.getAuthor());
            assertEquals("Costs", si.getSubject());
        }
        try (XSSFWorkbook wb = new XSSFWorkbook(xlsx)) {
            POIXMLProperties.CoreProperties core = wb.getProperties().getCoreProperties();
            assertEquals("Budget Q1", core.getTitle());
            assertEquals("Ann Lee", core.getCreator());
            assertEquals("Costs", core.getSubject());
        }
    }
}
