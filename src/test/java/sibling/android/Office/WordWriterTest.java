/*
 * Drives the word-processor editor end to end under Robolectric. Each test builds a MainOffice
 * activity, then creates or opens a document and saves it through the file chooser. It then reads
 * the written file back, both with Apache POI and with the app's own DocumentLoader, to check
 * text, styles, tables, footnotes, pictures, encryption, PDF export and a Dropbox-backed save. The
 * helpers chain together: newDocument fills an EditorActivity, saveAs presses a format button,
 * answers the chooser with a name and polls until saveInProgress clears, and reread resets the
 * editor's static tables before loading. The After hook puts the static licence flag back to
 * expired, because one test clears it.
 */
package sibling.android.Office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.crypto.FileEncryption;
import app.document.DocumentLoader;
import app.document.PartReader;
import app.document.TextStyle;
import app.docx.table.DocxTableWriter;
import app.docx.table.RelationRegistry;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WordWriterTest {
    MainOffice office;
    EditorActivity editor;
    /**
     * The file browser's root directory; every local save in these tests is expected to land
     * directly in it.
     */
    File root;

    @Before
    public void start() {
        // setup() runs the activity through its lifecycle, so the static MainOffice.fileBrowser
        // exists before its rootDir is read on the next line.
        office = Robolectric.buildActivity(MainOffice.class).setup().get();
        root = MainOffice.fileBrowser.rootDir;
    }

    @After
    public void lock() {
        // LicenseState.expired is static and pdfExportBehindLicence sets it to false, so it is
        // reset after every test to keep later tests starting locked.
        LicenseState.expired = true;
    }

    void newDocument(String text) {
        // The click leaves the new editor in the static EditorActivity.instance, which is read
        // only after the click; every later helper acts on this editor field.
        office.newDocumentButton.performClick();
        editor = EditorActivity.instance;
        EditorActivityTest.type(text);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so
        // callbacks posted by background saves get to run; the assert after the loop fails the
        // test if the condition never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static View dialog() {
        // Always the most recently shown dialog, so lookups act on whatever dialog is on top at
        // that moment.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static EditText edit(View v, int n) {
        // Returns the n-th EditText in depth-first order; asking for more fields than the view
        // holds throws from ArrayList.get.
        ArrayList<EditText> found = new ArrayList<EditText>();
        edits(v, found);
        return found.get(n);
    }

    static void edits(View v, ArrayList<EditText> found) {
        // A view is added before its children, so outer fields come first; for a view that is not
        // a ViewGroup the loop condition fails at once and the walk stops.
        if (v instanceof EditText) found.add((EditText) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), found);
    }

    /** Types name into the open chooser and taps its approve button (the first of its last row). */
    static void answer(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        edit(dialog(), 0).setText(name);
        // The content frame's single child is the chooser's root layout, and its last child is the
        // button row that the next line reaches into.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick();
        // Idled so that work the approve handler posts has run before the caller checks its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void saveAs(String format, String name) throws Exception {
        EditorActivityTest.touch(editor.saveAsButton);
        // The format button is pressed before the name is answered, so the chooser saves with that
        // format; the poll at the end waits for the background save to finish.
        MainOfficeTest.press(dialog(), format);
        answer(name);
        waitFor(() -> !editor.saveInProgress);
    }

    /**
     * Kept static so that, after reread returns, a test can still ask this reader for image bytes
     * of a picture span.
     */
    static PartReader reader;

    /** The body's blocks, read again through DocumentLoader. */
    static ArrayList reread(File f) {
        // Cleared before every load, so a second reread in the same test starts from the same
        // table state as the first.
        EditorActivity.clearTables();
        reader = new DocumentLoader(f, RuntimeEnvironment.getApplication()).getReader();
        return reader.getTextAndSpans();
    }

    static String text(ArrayList blocks) {
        StringBuilder s = new StringBuilder();
        // Only paragraph blocks (ArrayLists of spans) add text, each followed by a newline; a
        // TableSpan block is skipped, so cell text never appears in the result.
        for (Object b : blocks) if (b instanceof ArrayList) s.append(TextStyle.toText((ArrayList) b)).append('\n');
        return s.toString();
    }

    @Test
    public void typedDocumentSavesAsDocxAndDocThenOverwriteDeclined() throws Exception {
        newDocument("Hello\tsaved world");
        saveAs(".docx", "typed");
        File docx = new File(root, "typed.docx");
        assertEquals(docx, editor.currentFile);
        XWPFDocument poi = new XWPFDocument(new FileInputStream(docx));
        // The typed tab comes back as a literal tab in POI's paragraph text, and the paragraph is
        // given the Normal style.
        assertEquals("Hello\tsaved world", poi.getParagraphs().get(0).getText());
        assertEquals("Normal", poi.getParagraphs().get(0).getStyle());
        assertTrue(text(reread(docx)).contains("Hello\tsaved world"));
        // A save also records the file's path in the "recent" file under the app's files
        // directory.
        assertTrue(new String(Files.readAllBytes(new File(office.getFilesDir(), "recent").toPath())).contains(docx.getPath()));
        saveAs(".doc", "typed");
        File doc = new File(root, "typed.doc");
        // The .doc save is read as UTF-8 text and must hold a "<w:wordDocument" root, i.e. an XML
        // document rather than a binary one, yet it still has to load through DocumentLoader.
        assertTrue(new String(Files.readAllBytes(doc.toPath()), "UTF-8").contains("<w:wordDocument"));
        assertTrue(text(reread(doc)).contains("Hello\tsaved world"));
        // the same name again: asked, and No leaves the file and the chooser
        long size = doc.length();
        // Typing after the save leaves unsaved edits, which the Save and Back steps below then
        // write.
        EditorActivityTest.type(" more");
        EditorActivityTest.touch(editor.saveAsButton);
        answer("typed");
        // No format button is pressed this time, yet the prompt appears, so the name is checked
        // against typed.doc, the last format used.
        assertNotNull(editor.overwriteDialog);
        MainOfficeTest.press(dialog(), "No");
        // An unchanged length shows that nothing was written after No.
        assertEquals(size, doc.length());
        assertTrue(editor.fileChooser.isShowing());
        // Save writes the open file again in its format
        editor.fileChooser.dismiss();
        // Save writes editor.currentFile, which is typed.doc at this point, without opening the
        // chooser.
        EditorActivityTest.touch(editor.saveButton);
        waitFor(() -> !editor.saveInProgress);
        assertTrue(text(reread(doc)).contains("Hello\tsaved world more"));
        // Back with unsaved edits: the prompt's Yes saves, then leaves
        EditorActivityTest.type(" last");
        EditorActivityTest.touch(editor.backButton);
        MainOfficeTest.press(dialog(), "Yes");
        // Both conditions are needed: the editor leaves only after the save finishes, and
        // getParent() becomes null once it is removed from the window.
        waitFor(() -> !editor.saveInProgress && editor.getParent() == null);
        assertTrue(text(reread(doc)).contains("more last"));
    }

    @Test
    public void openedDocumentKeepsTableAndFootnoteInBothFormats() throws Exception {
        XWPFDocument doc = new XWPFDocument();
        doc.createStyles();
        XWPFParagraph p = doc.createParagraph();
        org.apache.poi.xwpf.usermodel.XWPFRun run = p.createRun();
        run.setText("Body text");
        run.setBold(true);
        run.setItalic(true);
        XWPFFootnote note = doc.createFootnote();
        note.createParagraph().createRun().setText("A note");
        p.addFootnoteReference(note);
        // The fixture has a bold-italic run carrying a footnote reference, a 2x2 table, a cell
        // holding a tab and a line break, and a 30x20 PNG, so that one open-and-save pass covers
        // each of these.
        XWPFTable table = doc.createTable(2, 2);
        table.getRow(0).getCell(0).setText("A1");
        // gridSpan 2 on the first cell, together with removing the row's second cell on the next
        // line, makes row 0 a single cell spanning both grid columns; the reread must report this
        // as exactly one merge.
        table.getRow(0).getCell(0).getCTTc().addNewTcPr().addNewGridSpan().setVal(java.math.BigInteger.TWO);
        table.getRow(0).removeCell(1);
        table.getRow(1).getCell(1).setText("B2");
        org.apache.poi.xwpf.usermodel.XWPFRun cellRun = table.getRow(1).getCell(0).getParagraphs().get(0).createRun();
        cellRun.setText("Col");
        cellRun.addTab();
        cellRun.setText("umn");
        cellRun.addBreak();
        cellRun.setText("next");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bitmap is left blank; only non-empty PNG bytes are needed for the picture.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Units.toEMU converts 30 by 20 points to EMUs for the picture's size.
        doc.createParagraph().createRun().addPicture(new ByteArrayInputStream(png.toByteArray()), Document.PICTURE_TYPE_PNG, "p.png", Units.toEMU(30), Units.toEMU(20));
        File f = new File(root, "fixture.docx");
        FileOutputStream out = new FileOutputStream(f);
        doc.write(out);
        out.close();
        office.openDocument(f);
        // openDocument loads in the background, so EditorActivity.instance is read only after
        // waitLoaded returns.
        EditorActivityTest.waitLoaded();
        editor = EditorActivity.instance;
        saveAs(".docx", "copy");
        saveAs(".doc", "copy");
        XWPFDocument poi = new XWPFDocument(new FileInputStream(new File(root, "copy.docx")));
        assertEquals("B2", poi.getTables().get(0).getRow(1).getCell(1).getText());
        assertEquals(2, poi.getTables().get(0).getRow(0).getCell(0).getCTTc().getTcPr().getGridSpan().getVal().intValue());
        // Only the last footnote is checked, so any other notes written ahead of it in the saved
        // file do not affect the assert.
        assertEquals("A note", poi.getFootnotes().get(poi.getFootnotes().size() - 1).getParagraphs().get(0).getText());
        // the cell's tab before its line break is a w:tab, as every other tab
        ZipFile zip = new ZipFile(new File(root, "copy.docx"));
        String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
        zip.close();
        // Besides the tag order, no raw tab character may appear anywhere in document.xml, because
        // each tab must be written as its own element.
        assertTrue(xml.contains("<w:tab/><w:t xml:space=\"preserve\">umn</w:t>") && !xml.contains("\t"));
        for (String name : new String[] {"copy.docx", "copy.doc"}) {
            ArrayList blocks = reread(new File(root, name));
            // "Body text1" is the paragraph text followed by the footnote marker 1; block 0 is
            // that paragraph, block 1 the table and block 2 the picture paragraph.
            assertTrue(name, text(blocks).startsWith("Body text1"));
            TextStyle body = (TextStyle) ((ArrayList) blocks.get(0)).get(0);
            // the run after it (the note's marker) is not made bold-italic by the one before
            assertTrue(name, body.bold && body.italic && !((TextStyle) ((ArrayList) blocks.get(0)).get(1)).bold);
            Cell cell = ((TableSpan) blocks.get(1)).table;
            assertEquals("A1", cell.getTextAt(0, 0).toString());
            assertEquals("B2", cell.getTextAt(1, 1).toString());
            assertEquals(name, 1, cell.merges.size());
            // PartReader.footnotes is a static map keyed by a byte id; 1 is the fixture's only
            // note.
            assertEquals("A note", ((footnote) PartReader.footnotes.get((byte) 1)).layout.getText().toString());
            TextStyle picture = (TextStyle) ((ArrayList) blocks.get(2)).get(0);
            // The picture span's offset x and y are what reader.getImageBytes takes to return the
            // stored image data.
            assertTrue(name, picture.picture && reader.getImageBytes(picture.offset.x, picture.offset.y).length > 0);
        }
    }

    @Test
    public void commentOnAWordEndsAfterThatWord() throws Exception {
        // a note's, comment's or header's text is written from a copy that holds only its own spans
        SpannableStringBuilder text = new SpannableStringBuilder("Noted later");
        // The comment covers characters 0 to 5, the word "Noted" only.
        text.setSpan(new comment((byte) 1, "A remark"), 0, 5, 33);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The ZipOutputStream subclass overrides write so that bytes go straight into the buffer,
        // uncompressed and with no entry open; this lets the test read the paragraph XML as plain
        // text. The Cell argument is null because only writeParagraph is used.
        new DocxTableWriter((Cell) null, "1", "1", new RelationRegistry()).writeParagraph(new ZipOutputStream(bytes) {
            @Override
            public void write(byte[] b, int off, int len) {
                bytes.write(b, off, len);
            }
        }, text, "1", "1");
        String xml = bytes.toString("UTF-8");
        // The order of the three markers places the comment's end after "Noted" and before "
        // later".
        assertTrue(xml.indexOf(">Noted<") < xml.indexOf("commentRangeEnd") && xml.indexOf("commentRangeEnd") < xml.indexOf(" later<"));
    }

    @Test
    public void passwordSavedDocxIsEncrypted() throws Exception {
        newDocument("Secret text");
        EditorActivityTest.touch(editor.saveAsButton);
        // Field index 1 is the save dialog's password box; index 0 is the file name.
        edit(dialog(), 1).setText("pw");
        MainOfficeTest.press(dialog(), "Set password");
        // Pressing Set password stores the password on the editor before any save happens.
        assertEquals("pw", editor.password);
        saveAs(".docx", "locked");
        File f = new File(root, "locked.docx");
        assertTrue(FileEncryption.isEncrypted(f));
        try {
            // A wrong password must fail with the exact message "not verified"; reaching fail()
            // means decryption wrongly succeeded.
            FileEncryption.decrypt(f, "wrong");
            fail();
        } catch (Exception e) {
            assertEquals("not verified", e.getMessage());
        }
        File plain = new File(root, "plain.docx");
        // The decrypted content is written out as a plain file so that DocumentLoader can parse
        // it.
        FileEncryption.write(plain, FileEncryption.decrypt(f, "pw"));
        assertTrue(text(reread(plain)).contains("Secret text"));
    }

    @Test
    public void pdfExportBehindLicence() throws Exception {
        newDocument("First page");
        EditorActivity.editor.insertPageBreak();
        EditorActivityTest.type("Second page");
        int dialogs = ShadowDialog.getShownDialogs().size();
        EditorActivityTest.touch(editor.exportButton);
        // While the licence is expired, the export button opens no dialog, so the count of shown
        // dialogs stays the same.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        LicenseState.expired = false;
        // A one-byte old.pdf puts a PDF row into the chooser's list for the tap below.
        Files.write(new File(root, "old.pdf").toPath(), new byte[1]);
        EditorActivityTest.touch(editor.exportButton);
        // a PDF tapped in the chooser's list is not opened as a document
        FileBrowser list = MainOffice.fileBrowser;
        for (int i = 0; i < list.adapter.getCount(); i++) if ("old.pdf".equals(list.adapter.getItem(i))) list.performItemClick(null, i, i);
        EditorActivityTest.idleUntil(() -> false);
        // The chooser is still open and no toast appeared, so tapping the PDF neither opened nor
        // tried to open it.
        assertTrue(editor.fileChooser.isShowing() && ShadowToast.getLatestToast() == null);
        answer("out");
        File pdf = new File(root, "out.pdf");
        waitFor(() -> pdf.exists() && editor.progressDialog == null);
        // ISO-8859-1 maps each byte to one char, so binary parts of the PDF cannot break the
        // search for the page count; the page break must give exactly 2 pages.
        String s = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(s.contains("/Count " + editor.pages.size()) && editor.pages.size() == 2);
    }

    static void menu(int row) {
        // Robolectric keeps the last popup window shown; its content view is taken to be the
        // menu's ListView, and the row index matches the menu's order.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, row, row);
    }

    @Test
    public void dropboxSaveListOverwriteAndLogOut() throws Exception {
        newDocument("Cloud text");
        EditorActivityTest.touch(editor.dropboxButton);
        // Row 1 of the Dropbox menu opens the save chooser; later, row 2 saves over the last
        // remote file and row 3 logs out.
        menu(1);
        waitFor(() -> editor.fileChooser != null);
        edit(dialog(), 0).setText("docs");
        MainOfficeTest.press(dialog(), "New folder");
        // In this environment the session's folders are kept under the files directory's dropbox
        // folder.
        assertTrue(new File(office.getFilesDir(), "dropbox/docs").isDirectory());
        MainOfficeTest.press(dialog(), ".docx");
        answer("cloud");
        // editor.file being null after the save shows that the document did not become a local
        // file.
        waitFor(() -> !editor.saveInProgress && editor.file == null);
        ArrayList<Object> rows = new ArrayList<Object>();
        sibling.android.dropbox.DropboxListing listing = editor.dropboxSession.listFolder((byte) 22, true);
        for (int i = 0; i < listing.getCount(); i++) rows.add(listing.getItem(i));
        assertTrue(rows.contains("cloud.docx"));
        File remote = new File(office.getFilesDir(), "dropbox/cloud.docx");
        assertTrue(text(reread(remote)).contains("Cloud text"));
        // No local copy is left in the files directory.
        assertFalse(new File(office.getFilesDir(), "cloud.docx").exists());
        // Save goes over the remote file saved last
        EditorActivityTest.type(" again");
        EditorActivityTest.touch(editor.dropboxButton);
        menu(2);
        waitFor(() -> !editor.saveInProgress && editor.file == null);
        assertTrue(text(reread(remote)).contains("Cloud text again"));
        EditorActivityTest.touch(editor.dropboxButton);
        menu(3);
        MainOfficeTest.press(dialog(), "Yes");
        assertNull(editor.dropboxSession);
        // Logging out with Yes clears the session and deletes dp.pref.
        assertFalse(office.getFileStreamPath("dp.pref").exists());
    }
}
