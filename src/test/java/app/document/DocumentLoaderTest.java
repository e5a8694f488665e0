package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.model.types.DOPAbstractType;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.wp.usermodel.HeaderFooterType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFootnote;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sibling.android.Office.EditorActivity;
import sibling.android.Office.MainOffice;
import sibling.android.Office.TableSpan;
import sibling.android.Office.comment;
import sibling.android.Office.endnote;
import sibling.android.Office.footnote;

@RunWith(RobolectricTestRunner.class)
public class DocumentLoaderTest {
    Context context = RuntimeEnvironment.getApplication();
    File dir;

    @Before public void setUp() {
        dir = context.getFilesDir();
        // the readers size text with the word screen's page scale
        new EditorActivity(Robolectric.buildActivity(MainOffice.class).setup().get(), 48, false);
    }

    static final String WORDML = "<?xml version=\"1.0\"?><w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
        + " xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\" xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\">"
        + "<o:DocumentProperties><o:Title>Minutes</o:Title><o:Author>Ann</o:Author></o:DocumentProperties><w:body><wx:sect>"
        + "<w:p><w:r><w:rPr><w:b/><w:i w:val=\"off\"/></w:rPr><w:t>Bold &amp;lt;tag&gt;</w:t></w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Comment.Start\"/><w:r><w:t>note</w:t></w:r>"
        + "<aml:annotation aml:id=\"0\" w:type=\"Word.Comment.End\"/><w:r><aml:annotation aml:id=\"0\" w:type=\"Word.Comment\">"
        + "<aml:content><w:p><w:r><w:t>Check</w:t></w:r></w:p></aml:content></aml:annotation></w:r>"
        + "<w:r><w:footnote><w:p><w:r><w:t>Said twice</w:t></w:r></w:p></w:footnote></w:r><w:r><w:endnote><w:p><w:r><w:t>Last</w:t></w:r></w:p></w:endnote></w:r></w:p>"
        + "<w:tbl><w:tblGrid><w:gridCol w:w=\"1440\"/><w:gridCol w:w=\"2880\"/></w:tblGrid><w:tr><w:tc><w:p><w:r><w:t>left</w:t></w:r></w:p></w:tc>"
        + "<w:tc><w:tcPr><w:shd w:fill=\"FF0000\"/></w:tcPr><w:p><w:r><w:t>right</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
        + "<w:sectPr><w:hdr w:type=\"odd\"><w:p><w:r><w:t>Head</w:t></w:r></w:p></w:hdr><w:pgSz w:w=\"12240\" w:h=\"15840\"/>"
        + "<w:pgMar w:left=\"720\" w:top=\"1440\" w:right=\"720\" w:bottom=\"1440\"/></w:sectPr></wx:sect></w:body></w:wordDocument>";

    PartReader load(String name, byte[] content) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), content);
        return new DocumentLoader(f, context).getReader();
    }

    /** Each block as text: a paragraph's runs joined, a table as "[table r x c]". */
    static ArrayList<String> texts(ArrayList blocks) {
        ArrayList<String> out = new ArrayList<String>();
        for (Object b : blocks) {
            if (b instanceof TableSpan) {
                out.add("[table " + ((TableSpan) b).table.rowCount + "x" + ((TableSpan) b).table.colCount + "]");
                continue;
            }
            StringBuilder s = new StringBuilder();
            for (Object r : (ArrayList) b) s.append(((TextStyle) r).text);
            out.add(s.toString());
        }
        return out;
    }

    static String noteText(int key) {
        return ((footnote) PartReader.footnotes.get((byte) key)).layout.getText().toString();
    }

    @Test public void docxGivesParagraphsTableFootnoteHeaderAndProperties() throws Exception {
        XWPFDocument doc = new XWPFDocument();
        doc.createStyles();
        doc.createHeader(HeaderFooterType.DEFAULT).createParagraph().createRun().setText("Page head");
        XWPFParagraph p = doc.createParagraph();
        XWPFRun r = p.createRun();
        r.setText("Strong");
        r.setBold(true);
        r.setColor("auto");
        p.createRun().setText(" words");
        XWPFFootnote note = doc.createFootnote();
        note.createParagraph().createRun().setText("The source");
        p.addFootnoteReference(note);
        XWPFTable t = doc.createTable(2, 2);
        t.getRow(1).getCell(1).setText("B2");
        doc.getProperties().getCoreProperties().setTitle("Report");
        doc.getProperties().getCoreProperties().setSubjectProperty("Sales");
        doc.getProperties().getCoreProperties().setDescription("Q1");
        File f = new File(dir, "report.docx");
        try (FileOutputStream out = new FileOutputStream(f)) {
            doc.write(out);
        }
        for (int round = 0; round < 2; round++) {
            PartReader reader = new DocumentLoader(f, context).getReader();
            ArrayList blocks = reader.getTextAndSpans();
            assertEquals("Strong words1", texts(blocks).get(0));
            assertEquals("[table 2x2]", texts(blocks).get(1));
            TextStyle strong = (TextStyle) ((ArrayList) blocks.get(0)).get(0);
            assertTrue(strong.bold && !strong.italic && !strong.underline && !strong.strikethrough);
            assertEquals(0xFF000000, strong.textColor);
            assertEquals("B2", ((TableSpan) blocks.get(1)).table.getTextAt(1, 1).toString());
            // the tables start empty for each document: its one note is 1 again
            assertEquals(1, PartReader.footnotes.size());
            assertTrue(noteText(1).contains("The source"));
            assertEquals("Page head", ((TextStyle) reader.getheader().get(0)).text);
            String[] props = reader.getDocumentProp();
            assertEquals("Report Sales Q1", props[2] + " " + props[3] + " " + props[4]);
        }
    }

    @Test public void docxWithoutStylesOrSectPrReadsWithItsBackground() throws Exception {
        XWPFDocument doc = new XWPFDocument();
        XWPFRun r = doc.createParagraph().createRun();
        r.setText("Bare");
        r.addBreak();
        r.setText("line");
        r.setStyle("Strong");
        r.getParagraph().setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.CENTER);
        // a paragraph with its own pPr but no style does not take the centring of the one before
        doc.createParagraph().setSpacingAfter(0);
        File f = new File(dir, "bare.docx");
        try (FileOutputStream out = new FileOutputStream(f)) {
            doc.write(out);
        }
        PartReader reader = new DocumentLoader(f, context).getReader();
        ArrayList blocks = reader.getTextAndSpans();
        assertEquals("[Bare\nline, ]", texts(blocks).toString());
        assertTrue(((TextStyle) ((ArrayList) blocks.get(0)).get(0)).alignment != ((TextStyle) ((ArrayList) blocks.get(1)).get(0)).alignment);
        assertEquals(null, reader.getBg());
        assertEquals(0f, reader.getMargins()[4], 0f);
        doc.getDocument().addNewBackground().setColor("FFFF00");
        try (FileOutputStream out = new FileOutputStream(f)) {
            doc.write(out);
        }
        assertEquals("FFFF00", new DocumentLoader(f, context).getReader().getBg());
    }

    @Test public void wordXmlReadsAsXmlAndAsDoc() throws Exception {
        for (String name : new String[] {"minutes.xml", "minutes.doc"}) {
            PartReader reader = load(name, WORDML.getBytes("UTF-8"));
            assertTrue(reader instanceof FallbackReader);
            ArrayList blocks = reader.getTextAndSpans();
            assertEquals("[Bold &lt;tag>note1i, [table 1x2]]", texts(blocks).toString());
            TextStyle bold = (TextStyle) ((ArrayList) blocks.get(0)).get(0);
            assertTrue(bold.bold && !bold.italic);
            assertEquals("right", ((TableSpan) blocks.get(1)).table.getTextAt(0, 1).toString());
            assertEquals(0xFFFF0000, (int) ((TableSpan) blocks.get(1)).table.backgrounds.get(0).get(1));
            assertEquals("Said twice", noteText(1));
            assertEquals("Last", ((endnote) PartReader.endnotes.get((byte) 1)).text.toString());
            // Word's comment 0 is kept: key and id 1 on the commented run
            assertEquals(1, ((TextStyle) ((ArrayList) blocks.get(0)).get(1)).commentId);
            assertEquals("Check", ((comment) PartReader.comments.get((byte) 1)).text.toString());
            assertEquals("Head", ((TextStyle) reader.getheader().get(0)).text);
            assertEquals(0.5f, reader.getMargins()[0], 0.001f);
            assertEquals(8.5f, reader.getMargins()[4], 0.001f);
            assertEquals("Minutes", reader.getDocumentProp()[2]);
        }
    }

    @Test public void rtfGivesParagraphsFormattingNoteAndHeader() throws Exception {
        String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}{\\info{\\title Memo}{\\author Bo}}"
            + "\\paperw12240\\margl1080{\\header Top}\\f0\\fs24 Plain {\\b Bold}\\cf1  red\\par caf\\'e9 \\u8364?{\\super\\chftn}"
            + "{\\footnote\\pard{\\super\\chftn} Ibid.}\\page\\par}";
        PartReader reader = load("memo.rtf", rtf.getBytes("ISO-8859-1"));
        assertTrue(reader instanceof RtfReader);
        ArrayList blocks = reader.getTextAndSpans();
        assertEquals("[Plain Bold red, caf\u00e9 \u20ac1]", texts(blocks).toString());
        ArrayList first = (ArrayList) blocks.get(0);
        assertTrue(((TextStyle) first.get(1)).bold && !((TextStyle) first.get(2)).bold);
        assertEquals(0xFFFF0000, ((TextStyle) first.get(2)).textColor);
        assertEquals("Arial", ((TextStyle) first.get(0)).fontName);
        assertEquals(" Ibid.", noteText(1));
        ArrayList second = (ArrayList) blocks.get(1);
        assertTrue(((TextStyle) second.get(second.size() - 1)).pageBreak);
        assertEquals("Top", ((TextStyle) reader.getheader().get(0)).text);
        assertEquals(0.75f, reader.getMargins()[0], 0.001f);
        assertEquals("Memo Bo", reader.getDocumentProp()[2] + " " + reader.getDocumentProp()[0]);
    }

    public static byte[] wordBinary() throws Exception {
        return wordBinary(null);
    }

    /**
     * A Word 97 file of one paragraph, "Hello bold", with the header "Head": a FIB, the text, one CHPX page (the second run bold),
     * one PAPX page, and in the table stream an empty style sheet, the piece table, the bin tables, one
     * section, one font and a blank DOP (POI cannot make a .doc from nothing). Given a PNG, the "b" is a picture of it:
     * a run of its own whose CHPX gives its place in the Data stream, where a PICF, an empty shape and a PNG blip hold it.
     */
    static byte[] wordBinary(byte[] png) throws Exception {
        String text = png == null ? "Hello bold\rHead\r\r" : "Hello \u0001old\rHead\r\r";
        int n = text.length();
        ByteBuffer main = ByteBuffer.allocate(2560).order(ByteOrder.LITTLE_ENDIAN);
        main.putShort(0, (short) 0xA5EC).putShort(2, (short) 0xC1).putShort(10, (short) 0x200).putShort(12, (short) 0xBF);
        main.putShort(32, (short) 14).putShort(62, (short) 22).putInt(64, 2560).putInt(76, 11).putInt(84, n - 11).putShort(152, (short) 0x5D);
        for (int i = 0; i < n; i++) main.putChar(1024 + 2 * i, text.charAt(i));
        main.putInt(1536, 1024).putInt(1540, 1036).putInt(1544, 1046).putInt(1548, 1024 + 2 * n).put(1553, (byte) 250).put(1536 + 511, (byte) 3);
        main.put(1536 + 500, (byte) 3).putShort(1536 + 501, (short) 0x0835).put(1536 + 503, (byte) 1);
        main.putInt(2048, 1024).putInt(2052, 1046).putInt(2056, 1056).putInt(2060, 1024 + 2 * n).put(2048 + 481, (byte) 1).put(2048 + 511, (byte) 3);
        if (png != null) main.putInt(1544, 1038).putInt(1548, 1046).putInt(1552, 1024 + 2 * n).put(1557, (byte) 245).put(1558, (byte) 250)
            .put(1536 + 511, (byte) 4).put(1536 + 490, (byte) 6).putShort(1536 + 491, (short) 0x6A03);
        for (int i = 0; i < 3; i++) main.put(2064 + 13 * i, (byte) 240);
        String font = "Times New Roman\0";
        int dop = 200;
        ByteBuffer table = ByteBuffer.allocate(dop + DOPAbstractType.getSize()).order(ByteOrder.LITTLE_ENDIAN);
        table.putShort(0, (short) 18).putShort(4, (short) 10);
        table.put(20, (byte) 2).putInt(21, 16).putInt(25, 0).putInt(29, n).putInt(35, 1024);
        table.putInt(41, 1024).putInt(45, 1024 + 2 * n).putInt(49, 3).putInt(53, 1024).putInt(57, 1024 + 2 * n).putInt(61, 4);
        table.putInt(65, 0).putInt(69, n).putInt(75, -1);
        table.putShort(85, (short) 1).put(89, (byte) (39 + 2 * font.length()));
        for (int i = 0; i < font.length(); i++) table.putChar(129 + 2 * i, font.charAt(i));
        int[][] fcLcb = {{1, 0, 20}, {6, 65, 20}, {12, 41, 12}, {13, 53, 12}, {15, 85, 4 + 40 + 2 * font.length()}, {31, dop, DOPAbstractType.getSize()}, {33, 20, 21}};
        for (int[] f : fcLcb) main.putInt(154 + 8 * f[0], f[1]).putInt(158 + 8 * f[0], f[2]);
        POIFSFileSystem fs = new POIFSFileSystem();
        fs.createDocument(new ByteArrayInputStream(main.array()), "WordDocument");
        fs.createDocument(new ByteArrayInputStream(table.array()), "1Table");
        if (png != null) {
            ByteBuffer data = ByteBuffer.allocate(101 + png.length).order(ByteOrder.LITTLE_ENDIAN);
            data.putInt(0, 101 + png.length).putShort(4, (short) 68).putShort(6, (short) 0x64).putShort(14, (short) 8);
            data.putShort(68, (short) 0xF).putShort(70, (short) 0xF004).putShort(78, (short) 0xF01E).putInt(80, 17 + png.length);
            data.position(101);
            fs.createDocument(new ByteArrayInputStream(data.put(png).array()), "Data");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fs.writeFilesystem(out);
        return out.toByteArray();
    }

    @Test public void wordBinaryReadsThroughDocReader() throws Exception {
        PartReader reader = load("letter.doc", wordBinary());
        assertTrue(reader instanceof DocReader);
        ArrayList blocks = reader.getTextAndSpans();
        assertEquals("[Hello bold ]", texts(blocks).toString());
        TextStyle hello = (TextStyle) ((ArrayList) blocks.get(0)).get(0), bold = (TextStyle) ((ArrayList) blocks.get(0)).get(1);
        assertTrue(!hello.bold && bold.bold && !bold.italic && !bold.underline && !bold.strikethrough);
        assertEquals("Times New Roman", bold.fontName);
        assertEquals(-1, bold.backgroundColor);
        // header paragraph 0 is -1 for getImageBytes, its alignment a code as in the body
        TextStyle head = (TextStyle) reader.getheader().get(0);
        assertEquals("Head ", head.text);
        assertEquals(-1, head.offset.x);
        assertEquals(61, head.alignment);
    }

    @Test public void wordBinaryPictureGivesItsWidthAndHeight() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        PartReader reader = load("picture.doc", wordBinary(png.toByteArray()));
        TextStyle picture = (TextStyle) ((ArrayList) reader.getTextAndSpans().get(0)).get(1);
        assertTrue(picture.picture);
        assertEquals(png.size(), reader.getImageBytes(picture.offset.x, picture.offset.y).length);
        assertEquals(30f, reader.pictureWidth(picture.offset.x), 0f);
        assertEquals(20f, reader.pictureHeight(picture.offset.x), 0f);
    }

    /** A .docx written as a small zip: the body, styles.xml, and the given header and footer part. */
    File docx(String name, String body, String styles, String band) throws Exception {
        String ns = " xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">";
        String rel = "<Relationship Id=\"rId%d\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/%s\" Target=\"%s1.xml\"/>";
        String[][] parts = {{"word/document.xml", "<w:document" + ns + "<w:body>" + body + "<w:sectPr><w:headerReference w:type=\"default\" r:id=\"rId1\"/>"
            + "<w:footerReference w:type=\"default\" r:id=\"rId2\"/></w:sectPr></w:body></w:document>"},
            {"word/_rels/document.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
            + String.format(rel, 1, "header", "header") + String.format(rel, 2, "footer", "footer") + "</Relationships>"},
            {"word/styles.xml", "<w:styles" + ns + styles + "</w:styles>"}, {"word/header1.xml", "<w:hdr" + ns + band + "</w:hdr>"},
            {"word/footer1.xml", "<w:ftr" + ns + band + "</w:ftr>"}};
        File f = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(part[1].getBytes("UTF-8"));
            }
        }
        return f;
    }

    static String field(String instr, String shown) {
        return "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText xml:space=\"preserve\">" + instr + "</w:instrText></w:r>"
            + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>" + shown + "</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";
    }

    @Test public void docxHeaderAndFooterReadFieldsAndEachParagraphsOwnStyle() throws Exception {
        String band = "<w:p><w:pPr><w:pStyle w:val=\"Title\"/></w:pPr><w:r><w:t>Title</w:t></w:r></w:p><w:p/>"
            + "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:t>Page </w:t></w:r>" + field(" PAGE ", "1") + "<w:r><w:t> of </w:t></w:r>"
            + field(" NUMPAGES  \\* Arabic  \\* MERGEFORMAT ", "2") + "</w:p>";
        File f = docx("band.docx", "<w:p><w:r><w:t>Body</w:t></w:r></w:p>",
            "<w:style w:type=\"paragraph\" w:styleId=\"Title\"><w:rPr><w:b/></w:rPr></w:style>", band);
        PartReader reader = new DocumentLoader(f, context).getReader();
        assertEquals("[Body]", texts(reader.getTextAndSpans()).toString());
        for (ArrayList items : new ArrayList[] {reader.getheader(), reader.getfooter()}) {
            // the empty paragraph adds nothing; the total page count is marked as such, not as the page number
            StringBuilder s = new StringBuilder();
            for (Object item : items) s.append(((TextStyle) item).text).append('|');
            assertEquals("Title|Page |MERGEFORMAT|1| of |NUMPAGES|2|", s.toString());
            // the centred paragraph without a style of its own is not bold like the title before it
            TextStyle title = (TextStyle) items.get(0), page = (TextStyle) items.get(1);
            assertTrue(title.bold && !page.bold && page.alignment == 60 && title.alignment != 60);
        }
    }

    @Test public void unknownExtensionsAndUnreadableFilesAreRefused() throws Exception {
        File xls = new File(dir, "sheet.doc");
        try (FileOutputStream out = new FileOutputStream(xls)) {
            new HSSFWorkbook().write(out);
        }
        Object[][] cases = {{"notes.txt", "plain".getBytes()}, {"broken.docx", "not a zip".getBytes()},
            {"plain.rtf", "no rtf here".getBytes()}, {"other.xml", "<html><body/></html>".getBytes()}, {"sheet.doc", Files.readAllBytes(xls.toPath())}};
        for (Object[] c : cases) {
            try {
                load((String) c[0], (byte[]) c[1]);
                fail(c[0] + " was read");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
