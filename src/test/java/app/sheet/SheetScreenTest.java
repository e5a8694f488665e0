/*
 * End-to-end Robolectric tests of the spreadsheet screen, plus static helpers that SheetFormatTest
 * also uses. The helpers send touches and key events, run the main looper, search view trees and
 * drive the Save As chooser. Saving, loading, Dropbox transfers and mail attachments finish after
 * the triggering call, so tests poll with waitFor rather than assert at once. The tests cover
 * saving and reopening .xls and .xlsx, passwords, sheet pages, input-bar editing, spell check,
 * unsaved-work prompts, toolbar and settings persistence, Dropbox and mail attachments. Many tests
 * reach static state on MainOffice (instance, fileBrowser, config), so helpers set
 * fileBrowser.currentDir before each chooser opens.
 */
package app.sheet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sibling.android.Office.MainOffice;

@RunWith(RobolectricTestRunner.class)
public class SheetScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sends a down and an up at (5, 5) in the view's own coordinates. Both events have time 0, so
     * no long press is seen; the looper is then idled so posted click work runs.
     */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 5f, 5f, 0));
        idle();
    }

    static void idle() {
        // Runs the tasks queued and due on the main looper; Robolectric does not run them on its
        // own while test code holds the thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done up to 600 times, 50 ms apart, which is about 30 s, and idles the looper each time
     * so callbacks posted by background threads run. If done is still false at the end, the final
     * assert fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first, pre-order search that tests the root first and returns the first match, or null
     * when nothing matches.
     */
    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View text(Dialog d, String s) {
        // contentEquals compares against any CharSequence, so labels held as spanned text still
        // match s.
        return find(d.getWindow().getDecorView(), v -> v instanceof TextView && s.contentEquals(((TextView) v).getText()));
    }

    /** The main screen's New Spreadsheet. */
    static ExcelView newSheet() {
        // Each call builds and resumes a new MainOffice. The button is found by its touch
        // listener's class name, and tapping it must leave a sheet on main.sheet.
        MainOffice main = Robolectric.buildActivity(MainOffice.class).setup().get();
        View button = find(main.getWindow().getDecorView(), v -> shadowOf(v).getOnTouchListener() != null
                && shadowOf(v).getOnTouchListener().getClass().getSimpleName().equals("NewSheetTouchListener"));
        tap(button);
        assertNotNull(main.sheet);
        return main.sheet;
    }

    /** Selects the cell, types s into the input bar and commits it with Enter. */
    static void enter(ExcelView sheet, int row, int col, String s) {
        sheet.sheetView.selectCell((short) row, (short) col);
        while (sheet.inputBar.text.length() > 0) sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // A key event built from a string delivers all of s as one multi-character event.
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(0L, s, 0, 0));
        // Enter down and up commit the bar's text to the selected cell.
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Save As into the temp folder: name, format button, optional password, approve. */
    File saveAs(ExcelView sheet, String name, String format, String password) throws Exception {
        // The toast count is taken first, so only a toast shown by this save satisfies the wait.
        int toasts = ShadowToast.shownToastCount();
        fillSaveAs(sheet, name, format, password);
        File f = new File(tmp.getRoot(), name + format);
        // The .xlsx is written on SaveThread; its "Saved" toast tells that the write is over.
        waitFor(() -> ShadowToast.shownToastCount() > toasts && f.length() > 0 && sheet.sheetView.saved);
        return f;
    }

    /**
     * Returns the dialog so a caller can check whether it is still showing, as the overwrite case
     * does.
     */
    Dialog fillSaveAs(ExcelView sheet, String name, String format, String password) throws InterruptedException {
        MainOffice.fileBrowser.currentDir = tmp.getRoot();
        tap(sheet.saveAsButton);
        // The chooser's waiter must see the dialog before the format button and approve are
        // pressed.
        answerLikeAUser();
        Dialog d = ShadowDialog.getLatestDialog();
        // Format buttons are found by their label, for example ".xls" or ".xlsx".
        text(d, format).performClick();
        if (password != null) {
            ((EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText && "Password".contentEquals(((EditText) v).getHint()))).setText(password);
            text(d, "Set password").performClick();
        }
        ((EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText)).setText(name);
        approve(d);
        return d;
    }

    /** The chooser's waiter (FileOpenTask) polls every 200 ms and must see the chooser once before an approve closes it. */
    static void answerLikeAUser() throws InterruptedException {
        // 300 ms is longer than the waiter's 200 ms poll, so at least one poll sees the chooser
        // open.
        Thread.sleep(300);
        idle();
    }

    /** The chooser's approve button: the first plain view with a click listener. */
    static void approve(Dialog d) {
        // Button extends TextView, so labelled buttons are skipped and only a bare view with a
        // click listener is pressed. If none exists, find returns null and performClick throws.
        find(d.getWindow().getDecorView(), v -> !(v instanceof ViewGroup) && !(v instanceof TextView) && v.hasOnClickListeners()).performClick();
        idle();
    }

    @Test
    public void newWorkbookFormulaSavedAsXlsAndXlsxReopensWithItsValue() throws Exception {
        ExcelView sheet = newSheet();
        // A new workbook starts on page 1 of 1.
        assertEquals("1/1", sheet.pageLabel.getText().toString());
        enter(sheet, 0, 0, "2");
        enter(sheet, 1, 0, "3");
        // 2 + 3 gives 5; changing A1 to 4 below must recalculate A3 to 7.
        enter(sheet, 2, 0, "=A1+A2");
        assertEquals("5", sheet.sheetView.cells[2][0].value);
        enter(sheet, 0, 0, "4");
        assertEquals("7", sheet.sheetView.cells[2][0].value);
        File xls = saveAs(sheet, "book", ".xls", null);
        File xlsx = saveAs(sheet, "book", ".xlsx", null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast().substring(0, 5));
        long stamp = xls.lastModified();
        // Saving again under the same name raises the overwrite prompt.
        Dialog overwrite = fillSaveAs(sheet, "book", ".xls", null);
        // Answering No must leave the Save As dialog open and the file unwritten.
        text(sheet.menuPanel, "No").performClick();
        assertTrue(overwrite.isShowing());
        sheet.printDialog.cancel();
        waitFor(() -> !sheet.printing); // the Save As waiter has seen the cancel
        // An unchanged timestamp shows that the refused overwrite did not write the file.
        assertEquals(stamp, xls.lastModified());
        // .xls again through the sheet's Open button and the file chooser.
        tap(sheet.openButton);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertSame(sheet.fileChooserDialog, chooser);
        // The chooser's selection is set directly instead of browsing to the file.
        MainOffice.fileBrowser.selectedFile = xls;
        approve(chooser);
        waitFor(() -> xls.equals(sheet.file) && sheet.sheetView.cells[2][0] != null && "7".equals(sheet.sheetView.cells[2][0].value));
        assertFalse(sheet.xlsxFormat);
        // .xlsx from the main screen.
        MainOffice.instance.openSheet(xlsx);
        ExcelView again = MainOffice.instance.sheet;
        waitFor(() -> again.sheetView.cells[2][0] != null && "7".equals(again.sheetView.cells[2][0].value));
        // The .xlsx keeps the formula text as well as its value.
        assertEquals("=A1+A2", again.sheetView.cells[2][0].formula);
        assertTrue(again.xlsxFormat);
    }

    @Test
    public void wrongPasswordAsksAgainAndTheRightOneOpens() throws Exception {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "42");
        File f = saveAs(sheet, "locked", ".xlsx", "pw");
        // A password save must produce a file that FileEncryption reports as encrypted.
        assertTrue(app.crypto.FileEncryption.isEncrypted(f));
        MainOffice.instance.openSheet(f);
        ExcelView again = MainOffice.instance.sheet;
        // The password prompt appears after openSheet returns, so this waits for an InputDialog
        // that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof sibling.android.ui.InputDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) find(prompt.getWindow().getDecorView(), v -> v instanceof EditText)).setText("nope");
        text(prompt, "OK").performClick();
        idle();
        assertEquals("Wrong password, please try again", ShadowToast.getTextOfLatestToast());
        // After a wrong password a new prompt must appear that is a different dialog from the
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) find(second.getWindow().getDecorView(), v -> v instanceof EditText)).setText("pw");
        text(second, "OK").performClick();
        waitFor(() -> f.equals(again.file) && again.sheetView.cells[0][0] != null && "42".equals(again.sheetView.cells[0][0].value));
        assertTrue(f.exists());
    }

    @Test
    public void sheetsAreAddedSwitchedAndTheLastOneStays() throws Exception {
        ExcelView sheet = newSheet();
        tap(sheet.deletePageButton);
        // Deleting the only sheet is refused with a toast, and the count stays 1.
        assertEquals("A workbook needs at least one sheet", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sheet.sheetCount);
        enter(sheet, 0, 0, "first");
        tap(sheet.newPageButton);
        assertEquals("2/2", sheet.pageLabel.getText().toString());
        // The new sheet starts empty and becomes the current one, 2 of 2.
        assertNull(sheet.sheetView.cells[0][0]);
        tap(sheet.firstPageButton);
        waitFor(() -> sheet.sheetView.sheetIndex == 0 && "1/2".equals(sheet.pageLabel.getText().toString()));
        assertEquals("first", sheet.sheetView.cells[0][0].value);
        tap(sheet.lastPageButton);
        waitFor(() -> sheet.sheetView.sheetIndex == 1);
        tap(sheet.deletePageButton);
        // Deleting a sheet that is not the last one left asks first; Yes removes it.
        text(sheet.menuPanel, "Yes").performClick();
        idle();
        assertEquals(1, sheet.sheetCount);
        assertEquals("1/1", sheet.pageLabel.getText().toString());
    }

    @Test
    public void inputBarTypesDeletesAndCommitsOnEnter() {
        ExcelView sheet = newSheet();
        sheet.sheetView.selectCell((short) 1, (short) 1);
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        // Each key-down event types its digit into the bar without committing it.
        assertEquals("12", sheet.inputBar.text.toString());
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // Three deletes on two characters: the extra delete on an empty bar leaves it empty.
        assertEquals("", sheet.inputBar.text.toString());
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertEquals("7", sheet.inputBar.text.toString());
        // Typing must clear the bar's untouched flag.
        assertFalse(sheet.inputBar.untouched);
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("7", sheet.sheetView.cells[1][1].value);
        // The cell-name label still names B2, row 1 and column 1, after the commit.
        assertEquals("B2", sheet.cellNameLabel.getText().toString());
    }

    @Test
    public void spellCheckIsRefusedUntilItIsSwitchedOn() throws Exception {
        ExcelView sheet = newSheet();
        // Clearing the static checker makes the test start with spell check off.
        SpellEditText.spellChecker = null;
        sheet.sheetView.selectCell((short) 0, (short) 0);
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(0L, "helo wrld", 0, 0));
        tap(sheet.spellCheckButton);
        assertEquals("Please Enable the spell check first !", ShadowToast.getTextOfLatestToast());
        // App settings: spell check on, kept for the next start.
        tap(sheet.settingsButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Settings row 4 toggles spell check; the checker is created after the click, so the test
        // polls for it.
        list.performItemClick(null, 4, 4);
        waitFor(() -> SpellEditText.spellChecker != null);
        tap(sheet.spellCheckButton);
        assertEquals("The spell check is complete, errors found !", ShadowToast.getTextOfLatestToast());
        // Both misspelled words, "helo" and "wrld", get a spchSpan within the 9 characters.
        assertEquals(2, sheet.inputBar.text.getSpans(0, 9, sibling.android.Office.spchSpan.class).length);
        // A checker that throws (here one closed under the bar) is told like a missing one; switched off and on, it checks again.
        SpellEditText.spellChecker.close();
        tap(sheet.spellCheckButton);
        assertEquals("Please Enable the spell check first !", ShadowToast.getTextOfLatestToast());
        // Two clicks on row 4 switch spell check off and then on again, creating a new checker.
        for (int i = 0; i < 2; i++) {
            tap(sheet.settingsButton);
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 4, 4);
        }
        waitFor(() -> SpellEditText.spellChecker != null);
        tap(sheet.spellCheckButton);
        assertEquals("The spell check is complete, errors found !", ShadowToast.getTextOfLatestToast());
        // The in-memory flag is cleared, and then a new activity must read the stored true back.
        MainOffice.config.spellCheck = false;
        Robolectric.buildActivity(MainOffice.class).setup();
        assertTrue(MainOffice.config.spellCheck);
    }

    @Test
    public void unsavedWorkIsAskedAboutOnNewAndBackWhoseYesSavesThenLeaves() throws Exception {
        File f = tmp.newFile("old.xlsx");
        // Writes a one-sheet .xlsx with A1 = 1 through POI, so the test opens a file that already
        // exists on disk.
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
            wb.createSheet("S").createRow(0).createCell(0).setCellValue(1);
            wb.write(out);
        }
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "x");
        tap(sheet.newFileButton);
        // No on the New prompt discards the edit, and the fresh sheet has no A1.
        text(sheet.menuPanel, "No").performClick();
        idle();
        assertNull(sheet.sheetView.cells[0][0]);
        MainOffice.instance.openSheet(f);
        ExcelView opened = MainOffice.instance.sheet;
        waitFor(() -> f.equals(opened.file) && opened.sheetView.cells[0][0] != null);
        enter(opened, 0, 0, "9");
        // Open asks about the edit too; its Cancel keeps the workbook as it is
        tap(opened.openButton);
        assertNotNull(text(opened.menuPanel, "Would you like to save the current WorkBook ?"));
        text(opened.menuPanel, "Cancel").performClick();
        // Cancel closes the prompt and clears menuPanel without touching the workbook.
        assertNull(opened.menuPanel);
        assertEquals("9", opened.sheetView.cells[0][0].value);
        tap(opened.backButton);
        // Yes on the Back prompt saves to the opened file before the screen closes, so the sheet
        // is null afterwards.
        text(ShadowDialog.getLatestDialog(), "Yes").performClick();
        waitFor(() -> MainOffice.instance.sheet == null);
        try (XSSFWorkbook wb = new XSSFWorkbook(f)) {
            // The file on disk must now hold the edited 9 in place of the original 1.
            assertEquals(9, wb.getSheetAt(0).getRow(0).getCell(0).getNumericCellValue(), 0);
        }
    }

    @Test
    public void toolbarGroupsStayAsLeftAndTheNumpadTypes() {
        ExcelView sheet = newSheet();
        boolean shown = sheet.zoomInButton.getParent() != null;
        ((ViewGroup) sheet.toolbarRow.getChildAt(14)).getChildAt(0).performClick();
        assertEquals(!shown, sheet.zoomInButton.getParent() != null);
        ExcelView next = newSheet();
        // A second new sheet must show the same toolbar state, so the toggle is kept between
        // sheets.
        assertEquals(!shown, next.zoomInButton.getParent() != null);
        next.sheetView.selectCell((short) 0, (short) 0);
        tap(next.keyboardOffButton);
        ListView keys = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The keyboard-off button opens a keypad list; after these four item clicks the bar must
        // read "7+".
        keys.performItemClick(null, 0, 0);
        keys.performItemClick(null, 15, 15);
        keys.performItemClick(null, 12, 12);
        keys.performItemClick(null, 18, 18);
        assertEquals("7+", next.inputBar.text.toString());
    }

    @Test
    public void documentInfoAndSheetNameAreSavedAndTheMailCarriesTheFile() throws Exception {
        // the mail needs an SD card: external storage is mounted before the start
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExcelView sheet = newSheet();
        // The SD-card flag is read at start-up, which is why the storage state is set before
        // newSheet.
        assertTrue(MainOffice.sdCardAvailable);
        tap(sheet.infoButton);
        Dialog info = ShadowDialog.getLatestDialog();
        ((EditText) find(info.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Budget");
        text(info, "Yes").performClick();
        tap(sheet.pageLabel);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) find(rename.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Costs");
        text(rename, "OK").performClick();
        File f = saveAs(sheet, "info", ".xls", null);
        MainOffice.instance.openSheet(f);
        ExcelView again = MainOffice.instance.sheet;
        // Reopening must show the renamed sheet as "Costs", and getSheetNames()[0] must return the
        // "Budget" set in the info dialog.
        waitFor(() -> f.equals(again.file) && again.currentSheet != null && "Costs".equals(again.currentSheet.name));
        assertEquals("Budget", again.workbook.getSheetNames()[0]);
        // a file where the temp folder belongs: the write fails, its error shows and nothing is sent
        File temp = new File(MainOffice.fileBrowser.rootDir, "aotemp");
        assertTrue(temp.createNewFile());
        tap(again.emailAttachButton);
        // Joins every running AttachmentThread, so the attach attempt has ended before its toast
        // and the activity list are checked.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof AttachmentThread) t.join();
        idle();
        assertEquals("An error occured while trying to save this file, please contact support or try again.", ShadowToast.getTextOfLatestToast());
        // A failed write must start no mail activity.
        assertNull(shadowOf(MainOffice.instance).peekNextStartedActivity());
        assertTrue(temp.delete());
        // a folder that holds a file where the temp file belongs: the write fails and nothing is sent
        File inTheWay = new File(new File(temp, "info.xls"), "kept");
        assertTrue(inTheWay.getParentFile().mkdirs() && inTheWay.createNewFile());
        tap(again.emailAttachButton);
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof AttachmentThread) t.join();
        idle();
        assertNull(shadowOf(MainOffice.instance).peekNextStartedActivity());
        assertTrue(inTheWay.delete() && inTheWay.getParentFile().delete());
        tap(again.emailAttachButton);
        waitFor(() -> shadowOf(MainOffice.instance).peekNextStartedActivity() != null);
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser intent does;
        // its type must be a mail type.
        Intent send = shadowOf(MainOffice.instance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        // The attachment copy is written into the aotemp folder under the browser root.
        assertTrue(new File(new File(MainOffice.fileBrowser.rootDir, "aotemp"), "info.xls").length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inputBarSelectsAWordAndCutsAndPastesIt() {
        ExcelView sheet = newSheet();
        sheet.sheetView.selectCell((short) 0, (short) 0);
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(0L, "ab cd", 0, 0));
        // A long click selects a word and turns on word mode, so the cut below takes "cd".
        sheet.inputBar.performLongClick();
        assertTrue(sheet.inputBar.wordMode);
        tap(sheet.cutButton);
        assertEquals("ab ", sheet.inputBar.text.toString());
        tap(sheet.pasteButton);
        tap(sheet.pasteButton);
        // "ab " plus two pastes of "cd" gives "ab cdcd", so the clipboard is kept after the first
        // paste.
        assertEquals("ab cdcd", sheet.inputBar.text.toString());
    }

    @Test
    public void dropboxSignsInAndOpensARemoteWorkbook() throws Exception {
        ExcelView sheet = newSheet();
        // dropboxOpen must find this workbook by name in the listing and show its A1 value, "far".
        File remote = new File(sheet.context.getFilesDir(), "dropbox/remote.xlsx");
        remote.getParentFile().mkdirs();
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(remote)) {
            wb.createSheet("S").createRow(0).createCell(0).setCellValue("far");
            wb.write(out);
        }
        dropboxOpen(sheet, "remote.xlsx", "far");
    }

    /** Signs in to Dropbox, opens name from its listing and waits until A1 reads a1. */
    static void dropboxOpen(ExcelView sheet, String name, String a1) throws Exception {
        // The first tap signs in; the dp.pref file appearing in the files folder marks a finished
        // sign-in.
        tap(sheet.dropboxButton);
        waitFor(() -> sheet.context.getFileStreamPath("dp.pref").exists());
        // Menu row 0 is the open entry; with no name passed, dropbox returns right after the
        // click.
        dropbox(sheet, 0, null);
        // An unsaved-work prompt may or may not appear; if it does, No skips saving.
        if (sheet.menuPanel != null) text(sheet.menuPanel, "No").performClick();
        waitFor(() -> sheet.browseDialog != null);
        ListView files = (ListView) find(sheet.browseDialog.getWindow().getDecorView(), v -> v instanceof ListView);
        int row = 0;
        while (!name.equals(files.getAdapter().getItem(row))) row++;
        files.performItemClick(null, row, row);
        waitFor(() -> sheet.sheetView.cells[0][0] != null && a1.equals(sheet.sheetView.cells[0][0].value));
    }

    static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses at y0, moves to each of ys in turn and lets go at the last. */
    static void drag(View v, float y0, float... ys) {
        // x stays at 5 px; ys must not be empty, because its last value is the release point.
        v.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 5f, y0, 0));
        for (float y : ys) v.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE, 5f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 5f, ys[ys.length - 1], 0));
        idle();
    }

    /** Dropbox menu row, then the name in the save dialog when one opens. */
    static void dropbox(ExcelView sheet, int row, String name) throws Exception {
        // Clearing saveDialog first makes the wait below see a newly opened dialog, not one left
        // from an earlier call.
        sheet.saveDialog = null;
        tap(sheet.dropboxButton);
        popupList().performItemClick(null, row, row);
        // With no name, only the menu row is clicked, for entries that do not open a save dialog.
        if (name == null) return;
        waitFor(() -> sheet.saveDialog != null && sheet.saveDialog.isShowing());
        ((EditText) find(sheet.saveDialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(name);
        approve(sheet.saveDialog);
    }

    static double remoteA1(File f) throws Exception {
        // Reads A1 of the first sheet as a number from the file the Dropbox save wrote.
        try (XSSFWorkbook wb = new XSSFWorkbook(new java.io.FileInputStream(f))) {
            return wb.getSheetAt(0).getRow(0).getCell(0).getNumericCellValue();
        }
    }

    @Test
    public void dropboxSavesBrowsingThenToItsFileThenAsNewOverItAndLogsOut() throws Exception {
        ExcelView sheet = newSheet();
        // With no current remote file name, the first save from row 2 opens the name dialog.
        sibling.android.dropbox.DropboxSession.currentFileName = null;
        tap(sheet.dropboxButton);
        waitFor(() -> sheet.context.getFileStreamPath("dp.pref").exists());
        File remote = new File(sheet.context.getFilesDir(), "dropbox/cloud.xlsx");
        enter(sheet, 0, 0, "11");
        dropbox(sheet, 2, "cloud");
        waitFor(() -> remote.length() > 0 && !sheet.saving);
        enter(sheet, 0, 0, "12");
        // Row 2 again, now with a current remote file, saves over cloud.xlsx without asking for a
        // name.
        dropbox(sheet, 2, null);
        waitFor(() -> !sheet.saving && sheet.sheetView.saved);
        assertEquals(12, remoteA1(remote), 0);
        enter(sheet, 0, 0, "13");
        // Cancel in the open prompt and No in the log-out prompt close the prompt shown
        for (int row : new int[] {0, 3}) {
            dropbox(sheet, row, null);
            Dialog ask = sheet.menuPanel;
            text(ask, row == 0 ? "Cancel" : "No").performClick();
            assertFalse(ask.isShowing());
            assertNull(sheet.menuPanel);
        }
        // Cancel and No must leave the sign-in file in place.
        assertTrue(sheet.context.getFileStreamPath("dp.pref").exists());
        dropbox(sheet, 1, "cloud");
        // Row 1 with the existing name "cloud" asks about overwriting; Yes writes 13 over it.
        text(sheet.menuPanel, "Yes").performClick();
        waitFor(() -> !sheet.saving && sheet.sheetView.saved);
        assertEquals(13, remoteA1(remote), 0);
        dropbox(sheet, 3, null);
        // Yes on the log-out prompt clears the session object and deletes dp.pref.
        text(sheet.menuPanel, "Yes").performClick();
        idle();
        assertNull(sheet.dropbox);
        assertFalse(sheet.context.getFileStreamPath("dp.pref").exists());
    }

    @Test
    public void helpExpandsTheToolbarUntilClosedAndTheHandleHidesAndShowsIt() {
        ExcelView sheet = newSheet();
        ((ViewGroup) sheet.toolbarRow.getChildAt(14)).getChildAt(0).performClick();
        boolean shown = sheet.zoomInButton.getParent() != null;
        tap(sheet.helpButton);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof sibling.android.ui.HelpDialog && help.isShowing());
        // While help is showing, the toolbar is expanded, so the zoom-in button is attached.
        assertNotNull(sheet.zoomInButton.getParent());
        help.dismiss();
        idle();
        assertEquals(shown, sheet.zoomInButton.getParent() != null);
        ViewGroup overlay = (ViewGroup) sheet.tableLayout.getParent();
        // A touch near the overlay's right edge, left of the toolbar bitmap's centre by 10 px,
        // hits the handle.
        int x = overlay.getWidth() - sheet.toolbarBitmap.getWidth() / 2 - 10;
        // Pressing just below the toolbar hides the table and sets the toolbar height to 0.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, sheet.toolbarHeight + 2, 0));
        assertNull(sheet.tableLayout.getParent());
        assertEquals(0, sheet.toolbarHeight);
        // With the toolbar hidden, pressing at the top puts the table back as the overlay's first
        // child.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, 2, 0));
        assertSame(sheet.tableLayout, overlay.getChildAt(0));
    }

    @Test
    public void sheetAndAppSettingsAreKeptAndReadByTheNextSheet() {
        ExcelView sheet = newSheet();
        boolean visible = sheet.toolbarVisible;
        tap(sheet.settingsIcon);
        // Sheet settings row 0 toggles toolbar visibility, and the next new sheet must read the
        // toggled value.
        popupList().performItemClick(null, 0, 0);
        assertEquals(!visible, newSheet().toolbarVisible);
        ExcelView next = MainOffice.instance.sheet;
        int colour = MainOffice.toolbarColor;
        tap(next.settingsButton);
        // App settings rows 0, 3, 5 and 6 are clicked; the reloaded colour, two-row layout and
        // typing options are checked below.
        popupList().performItemClick(null, 0, 0);
        tap(next.settingsButton);
        popupList().performItemClick(null, 3, 3);
        for (int row = 5; row < 7; row++) {
            tap(next.settingsButton);
            popupList().performItemClick(null, row, row);
        }
        // The static fields are reset in memory, so the new sheet must load the kept values.
        MainOffice.toolbarColor = 0;
        MainOffice.twoRows = false;
        MainOffice.config.autoCapitalize = MainOffice.config.doubleSpacePeriod = true;
        ExcelView restarted = newSheet();
        assertNotEquals(colour, MainOffice.toolbarColor);
        assertEquals(MainOffice.toolbarColor, ((android.graphics.drawable.ColorDrawable) restarted.toolbarRow.getBackground()).getColor());
        assertTrue(restarted.twoRows);
        tap(restarted.settingsButton);
        // The reloaded typing options must show as off in the settings list labels.
        assertEquals("Auto capitalise: off", popupList().getAdapter().getItem(5));
        assertEquals("Double space period: off", popupList().getAdapter().getItem(6));
    }

    @Test
    public void inputRowIsResizedFromTheLabelEdgeAndKept() {
        ExcelView sheet = newSheet();
        int h = sheet.cellNameLabel.getHeight();
        // Pressing 5 px above the label's bottom edge grabs the resize edge; moving to 180 sets
        // the row height.
        drag(sheet.cellNameLabel, h - 5, 180);
        assertEquals(180, sheet.nameRow.getLayoutParams().height);
        ExcelView next = newSheet();
        // The height is kept and applied to the next new sheet.
        assertEquals(180, next.nameRow.getLayoutParams().height);
        // the move past 250 is ignored: the row shown stays 160 px, and that is what the next sheet gets, not the release at 400
        drag(next.cellNameLabel, next.cellNameLabel.getHeight() - 5, 160, 400);
        assertEquals(160, next.nameRow.getLayoutParams().height);
        assertEquals(160, newSheet().nameRow.getLayoutParams().height);
    }

    @Test
    public void pageLabelPicksASheetByName() throws Exception {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "one");
        tap(sheet.newPageButton);
        tap(sheet.pageLabel);
        // Page-label row 0 picks the first sheet by name, and the sheet switch completes later, so
        // the test waits.
        popupList().performItemClick(null, 0, 0);
        waitFor(() -> sheet.sheetView.sheetIndex == 0 && "1/2".equals(sheet.pageLabel.getText().toString()));
        assertEquals("one", sheet.sheetView.cells[0][0].value);
    }

    @Test
    public void keyboardAndSelectionToolsWorkOnTheInputBar() {
        ExcelView sheet = newSheet();
        sheet.sheetView.selectCell((short) 0, (short) 0);
        sheet.inputBar.dispatchKeyEvent(new KeyEvent(0L, "abc def", 0, 0));
        // The host's input method tracks no served view, so only the focused bar and the button's image are read.
        tap(sheet.keyboardButton);
        assertTrue(sheet.inputBar.isFocused());
        assertEquals(sibling.android.Office.R.raw.keyboard, shadowOf(sheet.keyboardButton.getBackground()).getCreatedFromResId());
        tap(sheet.selectAllButton);
        // Select All turns on word mode over the whole text, and the copy takes all of it.
        assertTrue(sheet.inputBar.wordMode);
        tap(sheet.copyButton);
        tap(sheet.selectAllButton);
        // A second Select All turns word mode off, leaving a cursor at the end where the paste
        // lands.
        assertFalse(sheet.inputBar.wordMode);
        tap(sheet.pasteButton);
        // The copied "abc def" is appended once to the existing text.
        assertEquals("abc defabc def", sheet.inputBar.text.toString());
        tap(sheet.selectionButton);
        assertTrue(sheet.inputBar.wordMode);
        tap(sheet.pointerButton);
        // The pointer button shows the cursor handle and leaves word mode.
        assertTrue(sheet.inputBar.showHandle);
        assertFalse(sheet.inputBar.wordMode);
    }

    @Test
    public void documentInfoGoesThroughXlsxAndShowsAgain() throws Exception {
        ExcelView sheet = newSheet();
        tap(sheet.infoButton);
        Dialog info = ShadowDialog.getLatestDialog();
        ((EditText) find(info.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Ann");
        text(info, "Yes").performClick();
        File f = saveAs(sheet, "props", ".xlsx", null);
        try (XSSFWorkbook wb = new XSSFWorkbook(f)) {
            // The info dialog's first field is saved as the document creator in the .xlsx core
            // properties.
            assertEquals("Ann", wb.getProperties().getCoreProperties().getCreator());
        }
        MainOffice.instance.openSheet(f);
        ExcelView again = MainOffice.instance.sheet;
        waitFor(() -> f.equals(again.file) && again.documentProperties != null);
        tap(again.infoButton);
        Dialog shown = ShadowDialog.getLatestDialog();
        // After reopening, the info dialog must show the stored creator again.
        assertEquals("Ann", ((EditText) find(shown.getWindow().getDecorView(), v -> v instanceof EditText)).getText().toString());
    }
}
