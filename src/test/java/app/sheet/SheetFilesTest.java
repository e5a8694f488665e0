/*
 * Tests the spreadsheet layer's file round trips and grid rules under Robolectric. sheets builds
 * the same two-sheet workbook for each save test, and check asserts what reading it back must
 * give, so the .xls path (prepareSheet then write) and the .xlsx path (SaveThread then XlsxReader)
 * are held to one expectation. Other tests cover password encryption of a saved .xlsx,
 * A1-reference parsing and name rules, formula dependencies in SheetLinker, and cut and paste
 * through ClipboardData.
 */
package app.sheet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Point;
import android.os.Looper;
import app.crypto.FileEncryption;

@RunWith(RobolectricTestRunner.class)
public class SheetFilesTest {
	static final String[] PROPS = {"Ann", "Bob", "Budget", "Money", "Notes", "Android Office", "2024-01-31T12:00:00Z"};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The grid is 255 rows by 52 columns, the bounds passed last, with size arrays of 53 and 256
	 * slots; the parse test below gives AZ255, column 51 and row 254, as the last cell.
	 */
	static Worksheet blank() {
		return new Worksheet(new int[53], new int[256], new Cell[255][52], new ArrayList(), new ArrayList(), new Hashtable(), new ArrayList(), (short) 255, (short) 52);
	}

	/**
	 * Cell takes the column before the row. Text starting with = is stored only as a formula, and
	 * check expects the read-back value to be computed: 5 for Data's A3 (2 + 3) and 10 for Other's
	 * A1 (5 * 2).
	 */
	static Cell put(Worksheet ws, int r, int c, String input) {
		Cell x = ws.cells[r][c] = new Cell((short) c, (short) r);
		if (input.startsWith("=")) x.formula = input;
		else x.value = input;
		return x;
	}

	/** Two sheets: Data with 2, 3, =A1+A2, a bold word, a wide column B and a tall row 3; Other with =Data!A3*2. */
	static Hashtable<Integer, Worksheet> sheets(XlsWorkbook book) {
		Hashtable<Integer, Worksheet> map = new Hashtable<>();
		String[] names = {"Data", "Other"};
		for (short i = 0; i < 2; i++) {
			Worksheet ws = blank();
			ws.initBlank();
			ws.name = names[i];
			ws.index = i;
			book.addSheet(ws.name);
			map.put((int) i, ws);
		}
		Worksheet data = map.get(0);
		put(data, 0, 0, "2");
		put(data, 1, 0, "3");
		put(data, 2, 0, "=A1+A2");
		put(data, 0, 1, "hello").bold = true;
		// By the helper's description these are column B and row 3, one index above the cell
		// arrays (B is cells column 1, row 3 is cells row 2); check expects the defaults at the
		// neighbouring widths[1] and heights[2].
		data.columnWidths[2] = 200;
		data.rowHeights[3] = 60;
		put(map.get(1), 0, 0, "=Data!A3*2");
		// These are three forms of name: a bare reference, a formula with a quoted sheet name, and
		// a formula on the second sheet. check expects Total to resolve to a cell and Twice to
		// keep only its formula.
		book.addName("Total", "Data", (short) 0, "A3");
		book.addName("Twice", "Data", (short) 0, "=2*'Data'!$A$1");
		book.addName("Triple", "Data", (short) 0, "=3*Other!$A$1");
		book.setProperties(PROPS.clone(), null);
		return map;
	}

	static void check(Worksheet data, Worksheet other, ArrayList<CellRecord> names, String[] props) {
		assertEquals("Data", data.name);
		assertEquals("Other", other.name);
		assertEquals("2", data.cells[0][0].value);
		assertEquals("=A1+A2", data.cells[2][0].formula);
		assertEquals("5", data.cells[2][0].value);
		assertEquals("hello", data.cells[0][1].value);
		assertTrue(data.cells[0][1].bold);
		assertEquals(1, data.linkers.size());
		assertEquals("10", other.cells[0][0].value);
		assertEquals(200, data.columnWidths[2]);
		assertEquals(Worksheet.COLUMN_WIDTH, data.columnWidths[1]);
		assertEquals(60, data.rowHeights[3]);
		assertEquals(Worksheet.ROW_HEIGHT, data.rowHeights[2]);
		assertEquals(3, names.size());
		// the loader adds a name once the sheets it reads are there
		assertEquals(1, names.get(names.indexOf(new CellRecord("Triple"))).sheetIndex);
		// The lookup uses "TOTAL" for a name added as "Total", so it relies on CellRecord matching
		// names whatever their case; Point holds the column and then the row, so A3 is (0, 2).
		CellRecord total = names.get(names.indexOf(new CellRecord("TOTAL")));
		assertEquals("A3", total.formula);
		assertEquals("Data", total.sheetName);
		assertEquals(new Point(0, 2), total.cell);
		CellRecord twice = names.get(names.indexOf(new CellRecord("Twice")));
		// The quotes are stripped because the reader may or may not quote the sheet name in the
		// formula.
		assertEquals("=2*Data!$A$1", twice.formula.replace("'", ""));
		assertNull(twice.cell);
		assertEquals(0, twice.sheetIndex);
		assertArrayEquals(PROPS, props);
	}

	@Test
	public void xlsKeepsValuesFormulasSizesNamesAndProperties() throws Exception {
		XlsWorkbook book = new XlsWorkbook();
		Hashtable<Integer, Worksheet> map = sheets(book);
		// On the .xls path each sheet's sizes are passed to the book before write.
		for (int i = 0; i < 2; i++) book.prepareSheet(i, map.get(i).columnWidths, map.get(i).rowHeights);
		book.setHeaderCenter((short) 0, "Budget 2024");
		File f = tmp.newFile("book.xls");
		book.write(f, null);

		XlsWorkbook read = new XlsWorkbook(f, null);
		assertEquals(2, read.getSheetCount());
		check(read.readSheet((short) 0, blank()), read.readSheet((short) 1, blank()), read.records, read.getSheetNames());
		assertEquals("Budget 2024", read.poiWorkbook.getSheetAt(0).getHeader().getCenter());
		// a cell the sheet no longer holds leaves the file on the next save
		map.get(0).cells[1][0] = null;
		book.prepareSheet(0, map.get(0).columnWidths, map.get(0).rowHeights);
		book.write(f, null);
		Worksheet again = new XlsWorkbook(f, null).readSheet((short) 0, blank());
		assertNull(again.cells[1][0]);
		assertEquals("2", again.cells[2][0].value);
	}

	@Test
	public void xlsxKeepsValuesFormulasSizesNamesAndProperties() throws Exception {
		XlsWorkbook book = new XlsWorkbook();
		Hashtable<Integer, Worksheet> map = sheets(book);
		File f = tmp.newFile("book.xlsx");
		boolean[] result = new boolean[1];
		// join waits for the save; idling the main looper then runs whatever the thread posted
		// there, such as the result callback, before result is read.
		new SaveThread(f, map, null, ok -> result[0] = ok, book).join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result[0]);

		XlsxReader reader = new XlsxReader(f, null);
		assertEquals(2, reader.getSheetCount());
		check(reader.readSheet((short) 0, blank()), reader.readSheet((short) 1, blank()), reader.getNames(), reader.getSheetNames());
		reader.close();
	}

	@Test
	public void passwordEncryptsTheXlsx() throws Exception {
		XlsWorkbook book = new XlsWorkbook();
		Hashtable<Integer, Worksheet> map = sheets(book);
		File f = tmp.newFile("secret.xlsx");
		new SaveThread(f, map, "pw", null, book).join();
		assertTrue(FileEncryption.isEncrypted(f));
		try {
			FileEncryption.decrypt(f, "wrong");
			fail();
		} catch (Exception e) {
			assertEquals("not verified", e.getMessage());
		}
		try (XSSFWorkbook wb = new XSSFWorkbook(new java.io.ByteArrayInputStream(FileEncryption.decrypt(f, "pw")))) {
			// Row 2, column 0 is A3, whose stored value is 2 + 3.
			assertEquals(5.0, wb.getSheet("Data").getRow(2).getCell(0).getNumericCellValue(), 0);
		}
	}

	@Test
	public void referencesAndNamesFollowTheGridRules() {
		// Points are column then row, counted from 0. AZ is 26 + 26 = 52, so column 51, and row
		// 255 is 254; letters may be lower case, so ab10 is column 27, row 9.
		assertEquals(new Point(0, 0), RefParser.parse("A1"));
		assertEquals(new Point(51, 254), RefParser.parse("AZ255"));
		assertEquals(new Point(27, 9), RefParser.parse("ab10"));
		// These are rejected: an empty string, no row, digits first, row 0, trailing letters and a
		// sign.
		for (String bad : new String[] {"", "A", "1A", "A0", "A1B", "A-1"})
			try {
				RefParser.parse(bad);
				fail(bad);
			} catch (RuntimeException e) {
			}
		assertEquals("AZ", RefParser.column(51));

		XlsWorkbook book = new XlsWorkbook();
		book.addSheet("New Sheet");
		book.addName("Cost", "New Sheet", (short) 0, "B2:C4");
		assertEquals("'New Sheet'!$B$2:$C$4", book.poiWorkbook.getName("Cost").getRefersToFormula());
		// These are rejected: a leading digit, a space, and a name that reads as a cell reference.
		// The asserts after this show that none of them reached the records or the workbook.
		for (String bad : new String[] {"1abc", "a b", "A1"})
			try {
				book.addName(bad, "New Sheet", (short) 0, "A1");
				fail(bad);
			} catch (RuntimeException e) {
			}
		assertEquals(1, book.records.size());
		assertEquals(1, book.poiWorkbook.getNumberOfNames());
		// a second entry under a name (in any case) replaces the first
		book.addName("COST", "New Sheet", (short) 0, "D5");
		assertEquals(1, book.records.size());
		assertEquals("D5", ((CellRecord) book.records.get(book.records.indexOf("cost"))).formula);
		book.removeName("Cost");
		assertEquals(0, book.poiWorkbook.getNumberOfNames());
		assertEquals(-1, book.records.indexOf("Cost"));

		SheetLinker link = new SheetLinker((short) 0, (short) 0, "=SUM(B1:B9)+LOG10(C3)+Other!A1+\"D4\"");
		// Only rows 0 to 4 and columns 0 to 51 count, so B1:B9 covers row 4 but not row 5.
		// dependsOn takes the row and then the column, since row 4, column 1 is B5.
		link.setBounds((short) 5, (short) 52);
		assertTrue(link.dependsOn(null, 4, 1));
		assertFalse(link.dependsOn(null, 5, 1));
		// C3 counts although it follows the letters of LOG10, the sheet name Other matches when
		// given as other, and D4 inside quotes is not a reference.
		assertTrue(link.dependsOn(null, 2, 2));
		assertTrue(link.dependsOn("other", 0, 0));
		assertFalse(link.dependsOn(null, 3, 3));
	}

	@Test
	public void cellsCutFromARangeGoOnlyIntoASelectionAsLarge() {
		Worksheet ws = blank();
		put(ws, 0, 0, "1");
		put(ws, 1, 1, "=A1");
		ClipboardData clip = new ClipboardData(ws.cells, (short) 0, (short) 0, (short) 1, (short) 1, true);
		assertNull(ws.cells[0][0]);
		assertNull(ws.cells[1][1]);
		// A selection of one row by five columns is too small for the 2x2 clip, while 3x3 is large
		// enough.
		assertTrue(clip.doesNotFit((short) 5, (short) 5, (short) 5, (short) 9));
		assertFalse(clip.doesNotFit((short) 5, (short) 5, (short) 7, (short) 7));
		// Pasting into 3x3 fills only the top-left 2x2 block. The formula is copied as written,
		// not shifted, the moved cell takes its new row, and 7,7 stays empty.
		clip.pasteInto(ws, (short) 5, (short) 5, (short) 7, (short) 7);
		assertEquals("1", ws.cells[5][5].value);
		assertEquals("=A1", ws.cells[6][6].formula);
		assertEquals(6, ws.cells[6][6].row);
		assertNull(ws.cells[7][7]);
	}
}
