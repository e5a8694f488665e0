/*
 * Drives EditorActivity end to end under Robolectric. Each test builds MainOffice and opens or
 * creates a document. It then acts through touches, InputConnection commits and key events, and
 * checks the page model (EditorActivity.editor's lines, cells and cursor), the rendered bitmap,
 * dialogs and the footnote map in PartReader. Helpers idle the main looper until the editor's busy
 * flag clears before any loaded content is checked. LicenseState.locked is static and shared by
 * all tests: a test sets it false to reach undo, redo or page actions, and the @After step sets it
 * back.
 */
package sibling.android.Office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.DynamicLayout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.wp.usermodel.HeaderFooterType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFootnote;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EditorActivityTest {
    MainOffice office;
    File root;

    @Before
    public void start() {
        office = Robolectric.buildActivity(MainOffice.class).setup().get();
        // Test files are written into the browser's root, so both openDocument and the browser's
        // own list can see them.
        root = MainOffice.fileBrowser.rootDir;
    }

    @After
    public void lock() {
        // Runs after every test, pass or fail, so one test's unlocking never carries into the
        // next.
        LicenseState.locked = true;
    }

    static void waitLoaded() throws Exception {
        idleUntil(() -> !EditorActivity.instance.busy);
    }

    /**
     * Each round sleeps 10 ms and then runs everything queued on the main looper. It runs at least
     * five rounds even when done already holds, and stops silently after 1000 rounds (about 10 s),
     * so callers assert the state themselves afterwards.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && (!done.getAsBoolean() || i < 5); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A down and an up at (1, 1) with the same timestamp go through dispatchTouchEvent, so the
     * view's own touch handling decides what the tap does.
     */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Lines are keyed by short and start at 1, and only the line's first item is read: for a table
     * (Cell) that is cell (0, 0) alone, which is why the table line reads A1; otherwise it is the
     * DynamicLayout's whole text.
     */
    static String text(short line) {
        Object item = EditorActivity.editor.lines.get(line).items.get(0);
        return item instanceof Cell ? ((Cell) item).getTextAt(0, 0).toString() : ((DynamicLayout) item).getText().toString();
    }

    /**
     * Commits text through the renderer's InputConnection as a soft keyboard would; the
     * new-cursor-position argument 1 leaves the cursor after the inserted text.
     */
    static void type(String s) {
        EditorActivity.instance.renderer.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(s, 1);
    }

    /**
     * Builds a .docx with a header, a footer of "Page " plus a PAGE field, a "Hello world"
     * paragraph carrying a footnote, a 2x2 table holding A1 and B2, and 80 more lines so the body
     * runs past one page.
     */
    File docx(String name) throws Exception {
        XWPFDocument doc = new XWPFDocument();
        doc.createStyles();
        doc.createHeader(HeaderFooterType.DEFAULT).createParagraph().createRun().setText("Report header");
        XWPFParagraph footer = doc.createFooter(HeaderFooterType.DEFAULT).createParagraph();
        footer.createRun().setText("Page ");
        footer.getCTP().addNewFldSimple().setInstr("PAGE");
        XWPFParagraph p = doc.createParagraph();
        p.createRun().setText("Hello world");
        XWPFFootnote note = doc.createFootnote();
        note.createParagraph().createRun().setText("A note");
        p.addFootnoteReference(note);
        // Clears the run properties of run 1, the footnote reference run that addFootnoteReference
        // appended after the text run.
        p.getCTP().getRArray(1).unsetRPr();
        XWPFTable table = doc.createTable(2, 2);
        table.getRow(0).getCell(0).setText("A1");
        table.getRow(1).getCell(1).setText("B2");
        for (int i = 0; i < 80; i++) doc.createParagraph().createRun().setText("Line " + i + " of a body long enough for two pages.");
        File f = new File(root, name);
        FileOutputStream out = new FileOutputStream(f);
        doc.write(out);
        out.close();
        return f;
    }

    @Test
    public void openDocxShowsPagesWithHeaderTableAndNote() throws Exception {
        office.openDocument(docx("report.docx"));
        waitLoaded();
        EditorActivity editor = EditorActivity.instance;
        assertTrue(editor.isAttachedToWindow());
        assertTrue(text((short) 1).startsWith("Hello world"));
        assertTrue(EditorActivity.editor.lines.get((short) 2).items.get(0) instanceof Cell);
        assertEquals("A1", text((short) 2));
        assertTrue(editor.pages.size() >= 2);
        assertEquals("Report header", EditorActivity.editor.headerView.getText().toString());
        assertEquals(1, app.document.PartReader.footnotes.size());
        // the rendered page: header text above the body, the first line's text, the table's border
        int header = 0, body = 0;
        // Counts the non-white pixels of the rendered page, split at headerHeight: rows above it
        // count as header and the rest as body. The thresholds only require both areas to hold
        // some drawn content.
        android.graphics.Bitmap page = editor.renderer.page;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                if (page.getPixel(x, y) != Color.WHITE) {
                    if (y < EditorActivity.editor.headerHeight) header++;
                    else body++;
                }
            }
        }
        assertTrue(header > 20 && body > 500);
        // a tap in the table's second row and column puts the cursor there; typing lands in that cell
        PageEditor pe = EditorActivity.editor;
        Cell table = (Cell) pe.lines.get((short) 2).items.get(0);
        int x = pe.leftMargin + PageEditor.columnWidth(table, 0) + 6;
        int y = (int) pe.headerHeight + pe.lines.get((short) 1).height() + PageEditor.rowHeight(table, 0) + 6;
        long t = SystemClock.uptimeMillis();
        editor.renderer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.renderer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The tap puts the cursor at the start of cell B2, so Z lands before its text.
        type("Z");
        assertEquals("ZB2", table.getTextAt(1, 1).toString());
        // Undo acts only with the licence unlocked, as undoRedoLockedThenUnlocked shows.
        LicenseState.locked = false;
        touch(editor.undoButton);
        assertEquals("B2", table.getTextAt(1, 1).toString());
        // print renders every page into the PDF handed to the print screen
        touch(editor.printButton);
        android.content.Intent[] print = new android.content.Intent[1];
        // Printing hands off by starting another activity; the lambda stores the intent it polls
        // for so that it can be checked afterwards.
        idleUntil(() -> (print[0] = shadowOf(office).getNextStartedActivity()) != null);
        assertNotNull(print[0]);
        // The file is read as ISO-8859-1 so each byte maps to one char and the PDF's ASCII
        // keywords can be searched. /Count in the page tree must equal the editor's page count, so
        // every page went into the file.
        String pdf = new String(java.nio.file.Files.readAllBytes(editor.tempPdf.toPath()), "ISO-8859-1");
        assertTrue(pdf.contains("/Count " + editor.pages.size()));
        // Pages count from 1; on page 2 the footer's PAGE field shows 2.
        editor.turnTo(2);
        assertEquals(2, EditorActivity.editor.currentPage);
        assertTrue(editor.pageLabel.getText().toString().contains("2 / " + editor.pages.size()));
        assertEquals("Page 2", EditorActivity.editor.footerView.getText().toString());
    }

    @Test
    public void newDocumentTypesAtCursorWithStyle() throws Exception {
        office.newDocumentButton.performClick();
        EditorActivity editor = EditorActivity.instance;
        assertEquals(1, editor.pages.size());
        type("Hello");
        // styleButtons[0] turns on bold for text typed from here on, as the span check below
        // shows.
        touch(editor.styleButtons[0]);
        type(" bold");
        // Moves 5 characters back from the end of "Hello bold" (offset 10) to offset 5, right
        // after "Hello".
        EditorActivity.editor.moveCursor(-5);
        type("X");
        assertEquals("HelloX bold", text((short) 1));
        Spanned s = (Spanned) ((DynamicLayout) EditorActivity.editor.currentItem()).getText();
        // In "HelloX bold", X sits at 5 and the space at 6. X was typed before the styled text and
        // takes no bold, and the one bold span now starts at 6, pushed right by the insert.
        StyleSpan[] bold = s.getSpans(7, 8, StyleSpan.class);
        assertTrue(bold.length == 1 && bold[0].getStyle() == Typeface.BOLD && s.getSpanStart(bold[0]) == 6);
        editor.renderer.onKeyDown(android.view.KeyEvent.KEYCODE_ENTER, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("HelloX", text((short) 1));
        assertEquals(" bold", text((short) 2));
        editor.renderer.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_UP, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(1, EditorActivity.editor.cursor.lineIndex);
        editor.renderer.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_DOWN, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
        editor.renderer.onKeyDown(android.view.KeyEvent.KEYCODE_DEL, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_DEL));
        assertEquals("HelloX bold", text((short) 1));
        assertEquals(1, EditorActivity.editor.lines.size());
    }

    @Test
    public void undoRedoLockedThenUnlocked() throws Exception {
        office.newDocumentButton.performClick();
        EditorActivity editor = EditorActivity.instance;
        type("one");
        type(" two");
        // With the licence still locked, undo changes nothing.
        touch(editor.undoButton);
        assertEquals("one two", text((short) 1));
        LicenseState.locked = false;
        // Each commitText call is its own undo step: " two" goes first, then "one".
        touch(editor.undoButton);
        assertEquals("one", text((short) 1));
        touch(editor.undoButton);
        assertEquals("", text((short) 1));
        touch(editor.redoButton);
        touch(editor.redoButton);
        assertEquals("one two", text((short) 1));
        // Undo also reverses a line split made with Enter.
        editor.renderer.onKeyDown(android.view.KeyEvent.KEYCODE_ENTER, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_ENTER));
        touch(editor.undoButton);
        assertEquals(1, EditorActivity.editor.lines.size());
        assertEquals("one two", text((short) 1));
    }

    @Test
    public void pageActionsAddAPageAndAFootnote() throws Exception {
        office.newDocumentButton.performClick();
        EditorActivity editor = EditorActivity.instance;
        type("Text");
        // While locked, the page action button shows no dialog, so the page break is asked for
        // through PageActionListener directly once unlocked.
        touch(editor.pageActionButton);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        LicenseState.locked = false;
        new PageActionListener(editor).onInput("Insert page break");
        assertEquals(2, editor.pages.size());
        assertEquals(2, EditorActivity.editor.currentPage);
        touch(editor.footnoteButton);
        EditText input = findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        input.setText("See page one");
        MainOfficeTest.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals("1", text((short) 2));
        footnote note = (footnote) app.document.PartReader.footnotes.get((byte) 1);
        assertEquals("See page one", note.layout.getText().toString());
        android.graphics.Rect r = EditorActivity.editor.cursorRect();
        long t = SystemClock.uptimeMillis();
        // A tap 3 px left of the cursor lands on the mark just before it and opens that note's
        // FootnotePopup.
        editor.renderer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.left - 3, r.centerY(), 0));
        editor.renderer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.left - 3, r.centerY(), 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FootnotePopup);
        // a note put before it takes number 1, and the later note becomes 2
        EditorActivity.editor.placeCursor((short) 1, 0, 0);
        touch(editor.footnoteButton);
        findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Earlier");
        MainOfficeTest.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals("1Text", text((short) 1));
        assertEquals("2", text((short) 2));
        // The earlier note is still in the map, now under key 2.
        assertEquals(note, app.document.PartReader.footnotes.get((byte) 2));
    }

    @Test
    public void footnoteBeforeANoteInAnotherTableCellRenumbersAll() throws Exception {
        XWPFDocument doc = new XWPFDocument();
        doc.createStyles();
        XWPFParagraph first = doc.createParagraph();
        XWPFTable table = doc.createTable(2, 2);
        XWPFParagraph[] holders = {first, table.getRow(1).getCell(1).getParagraphs().get(0), doc.createParagraph()};
        String[] words = {"First", "B2", "Last"};
        for (int i = 0; i < 3; i++) {
            holders[i].createRun().setText(words[i]);
            XWPFFootnote note = doc.createFootnote();
            note.createParagraph().createRun().setText("Note " + i);
            holders[i].addFootnoteReference(note);
            holders[i].getCTP().getRArray(1).unsetRPr();
        }
        File f = new File(root, "notes.docx");
        FileOutputStream out = new FileOutputStream(f);
        doc.write(out);
        out.close();
        office.openDocument(f);
        waitLoaded();
        EditorActivity editor = EditorActivity.instance;
        // the table's current cell is its first; the note sits in its last
        EditorActivity.editor.placeCursor((short) 1, 0, 0);
        touch(editor.footnoteButton);
        findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Earlier");
        MainOfficeTest.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // A note put before all three takes 1, and every later mark moves up by one, including the
        // one in a cell other than the table's current cell.
        assertEquals("1First2", text((short) 1));
        assertEquals("B23", ((Cell) EditorActivity.editor.lines.get((short) 2).items.get(0)).getTextAt(1, 1).toString());
        assertEquals("Last4", text((short) 3));
        assertEquals(4, app.document.PartReader.footnotes.size());
    }

    /**
     * Depth-first search for the first EditText in a view tree, or null when there is none; used
     * to fill the footnote dialog.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void openFromEditorListAndRefusals() throws Exception {
        // Bytes that are not a zip cannot be read as .docx: a toast names the file and the main
        // screen stays.
        File bad = new File(root, "broken.docx");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("not a zip".getBytes());
        out.close();
        office.openDocument(bad);
        waitLoaded();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not open broken.docx"));
        assertTrue(office.mainView.isAttachedToWindow());
        File rtf = new File(root, "memo.rtf");
        // The bold group and the two \par ends give two lines; text() returns plain text, so the
        // group reads as ordinary words.
        java.nio.file.Files.write(rtf.toPath(), "{\\rtf1\\ansi {\\b Memo} for all\\par Second line\\par}".getBytes());
        office.openDocument(rtf);
        waitLoaded();
        assertEquals("Memo for all", text((short) 1));
        assertEquals("Second line", text((short) 2));
        docx("second.docx");
        office.newDocumentButton.performClick();
        EditorActivity editor = EditorActivity.instance;
        // Open from the editor reuses the shared file browser in mode 2. After a pick the browser
        // goes back to mode 0 and leaves the editor's content.
        touch(editor.openButton);
        FileBrowser browser = MainOffice.fileBrowser;
        assertEquals(2, browser.mode);
        Thread.sleep(50);
        for (int i = 0; i < browser.adapter.getCount(); i++) {
            if ("second.docx".equals(browser.adapter.getItem(i))) browser.performItemClick(null, i, i);
        }
        // Waits until the picked file is loaded into the same editor instance.
        idleUntil(() -> editor.currentFile != null && !editor.busy);
        assertEquals("second.docx", editor.currentFile.getName());
        assertNotEquals(browser.getParent(), editor.content);
        assertEquals(0, browser.mode);
        touch(editor.backButton);
        assertTrue(office.mainView.isAttachedToWindow());
    }
}
