/*
 * Keeps an .xls workbook in POI form and moves data between it and the editor's Worksheet objects
 * in both directions. Opening reads the user's defined names and document properties at once, and
 * each sheet is filled on demand through readSheet. Saving calls prepareSheet for a sheet, then
 * addShapes, addPictures, addNotes and addRules with the drawing it returns, and finally write.
 * The static half reads and writes a POI Sheet of either format, so these helpers are not tied to
 * HSSF. Cell styles built while saving are cached in styles, and the constructor makes this
 * workbook the one StaticState holds.
 */
package app.sheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.util.PaneInformation;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

/**
 * The workbook behind the editor, an HSSFWorkbook: its sheets, defined names, headers and footers
 * and document properties; read from and written to .xls. The static helpers read and write a sheet
 * of either POI format, so the .xlsx reader and writer share them.
 */
public class XlsWorkbook {
	/** A name that points at a cell or area of one sheet, as POI writes it. */
	static final Pattern AREA = Pattern.compile("(?:'((?:[^']|'')+)'|([\\w.]+))!\\$?([A-Z]+)\\$?(\\d+)(?::\\$?([A-Z]+)\\$?(\\d+))?");
	/** Document properties: author, last author, title, subject, comments, application, created. */
	static final int PROPERTIES = 7;

	/**
	 * The POI workbook that every read and write goes through; it is set once, in the private
	 * constructor.
	 */
	HSSFWorkbook poiWorkbook;
	/**
	 * Made from the same workbook in the constructor and kept alongside it.
	 */
	HSSFEvaluationWorkbook evaluationWorkbook;
	/** The defined names (CellRecord). */
	final CellIndexList records = new CellIndexList(this);
	/** A name being created, and a name being edited. */
	CellRecord currentRecord, editedName;
	/**
	 * The seven properties in the order of PROPERTIES, as setProperties stores them and
	 * readProperties returns them; null when the file had no summary information.
	 */
	String[] properties;
	/**
	 * Cell styles keyed by the format string that style() builds, so cells with equal formats
	 * share one CellStyle; it lives as long as this workbook, so repeated saves reuse the same
	 * styles.
	 */
	final Hashtable<String, CellStyle> styles = new Hashtable<>();

	/**
	 * A new, empty workbook with no sheets, names or properties.
	 */
	XlsWorkbook() {
		this(new HSSFWorkbook());
	}

	/** Reads an .xls file; its sheets are read one by one through readSheet. */
	XlsWorkbook(File file, View view) throws Exception {
		// Names and properties are read only after open has loaded the file, since both read from
		// poiWorkbook.
		this(open(file));
		records.addAll(readNames(poiWorkbook));
		properties = readProperties(poiWorkbook);
	}

	/**
	 * Both public constructors end here, so the workbook constructed last is the one StaticState
	 * holds.
	 */
	private XlsWorkbook(HSSFWorkbook wb) {
		poiWorkbook = wb;
		evaluationWorkbook = HSSFEvaluationWorkbook.create(wb);
		StaticState.workbook = this;
	}

	/**
	 * The stream is closed by try-with-resources once HSSFWorkbook has read the whole file into
	 * memory.
	 */
	private static HSSFWorkbook open(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return new HSSFWorkbook(in);
		}
	}

	int getSheetCount() {
		return poiWorkbook.getNumberOfSheets();
	}

	/**
	 * Fills blank from sheet idx of this workbook: cells and layout first, then pictures, then
	 * charts; the same Worksheet is returned.
	 */
	Worksheet readSheet(short idx, Worksheet blank) {
		readSheet(poiWorkbook.getSheetAt(idx), blank, idx);
		readPictures(poiWorkbook.getSheetAt(idx), blank);
		// POI reads an .xls chart but cannot write one
		try {
			for (HSSFChart ch : HSSFChart.getSheetCharts(poiWorkbook.getSheetAt(idx))) {
				// Only the first series of each chart is used; a chart whose first series has no
				// value range is skipped, and a failure while reading charts drops the remaining
				// charts but leaves the cells already read.
				HSSFChart.HSSFSeries s = ch.getSeries()[0];
				if (s.getValuesCellRange() != null)
					blank.charts.add(chart(ch.getType() == HSSFChart.HSSFChartType.Pie, s.getValuesCellRange(), s.getCategoryLabelsCellRange(), ch.getChartTitle()));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return blank;
	}

	/**
	 * The new POI sheet is empty; prepareSheet writes its cells at save time.
	 */
	void addSheet(String name) {
		poiWorkbook.createSheet(name);
	}

	void removeSheet(String name) {
		// The sheet is found by its name, so the name must match an existing sheet.
		poiWorkbook.removeSheetAt(poiWorkbook.getSheetIndex(name));
	}

	/** The POI cell at row, col of a sheet, made when missing. */
	HSSFCell poiCell(int sheet, int row, int col) {
		HSSFSheet s = poiWorkbook.getSheetAt(sheet);
		HSSFRow r = s.getRow(row) == null ? s.createRow(row) : s.getRow(row);
		return r.getCell(col) == null ? r.createCell(col) : r.getCell(col);
	}

	void close() throws Exception {
		poiWorkbook.close();
	}

	// ---- names

	void addName(String name, String sheetName, short sheetIndex, String formula) {
		// A name made here goes through the same commit path as the dialogs' names.
		CellRecord r = new CellRecord(name);
		r.sheetName = sheetName;
		r.sheetIndex = sheetIndex;
		r.formula = formula;
		commit(r);
	}

	/** Adds currentRecord, the name the name dialogs have filled. */
	void commitRecord() {
		// currentRecord is cleared afterwards, so each filled name is added once.
		commit(currentRecord);
		currentRecord = null;
	}

	/** Adds editedName, an edited name whose old entry was removed. */
	void commitName() {
		commit(editedName);
		editedName = null;
	}

	/**
	 * Parses the name's target, replaces any name of the same name, creates the POI name and only
	 * then adds the record.
	 */
	private void commit(CellRecord r) {
		// A formula name (text starting with "=") keeps cell null; a reference keeps the first
		// cell of its range, e.g. "$B$2:$C$5" becomes "B2:C5" and cell is parsed from "B2".
		r.cell = null;
		if (!r.formula.startsWith("=")) {
			String ref = r.formula.replace("$", "");
			r.cell = RefParser.parse(ref.indexOf(':') < 0 ? ref : ref.substring(0, ref.indexOf(':')));
		}
		// An existing entry of this name is removed first, from both the list and POI, so the name
		// appears only once.
		if (records.indexOf(r.name) >= 0) removeName(r.name);
		Name n = poiWorkbook.createName();
		// If POI rejects the name or its target, the new POI name is removed and the error passed
		// on, so records stays unchanged for this name; the old entry removed above is not put
		// back.
		try {
			n.setNameName(r.name);
			n.setRefersToFormula(refersTo(r));
		} catch (RuntimeException e) {
			poiWorkbook.removeName(n);
			throw e;
		}
		records.add(r);
	}

	void removeName(String name) {
		// The record list and POI are cleaned separately; POI names match ignoring case, and only
		// the first match is removed.
		int i = records.indexOf(name);
		if (i >= 0) records.remove(i);
		for (Name n : poiWorkbook.getAllNames())
			if (n.getNameName().equalsIgnoreCase(name)) {
				poiWorkbook.removeName(n);
				return;
			}
	}

	/** What POI stores for a name: 'Sheet'!$A$1(:$B$2) for a cell or area, else the formula. */
	static String refersTo(CellRecord r) {
		// A formula name is stored without its leading "=": "=SUM(A1)" becomes "SUM(A1)".
		if (r.cell == null) return r.formula.substring(1);
		// Example: sheet "Q1's" with formula "b2:c$5" gives "'Q1''s'!$B$2:$C$5"; quotes in the
		// sheet name are doubled, and every cell reference is made upper case and absolute.
		return "'" + r.sheetName.replace("'", "''") + "'!" + r.formula.replace("$", "").toUpperCase().replaceAll("([A-Z]+)(\\d+)", "\\$$1\\$$2");
	}

	/**
	 * Builds CellRecords from POI names, mirroring refersTo: a one-sheet reference becomes a plain
	 * cell or range, anything else becomes a formula with "=" in front.
	 */
	static ArrayList<CellRecord> readNames(Workbook wb) {
		ArrayList<CellRecord> list = new ArrayList<>();
		for (Name n : wb.getAllNames()) {
			// built-in names (print area, filter) are not the user's
			if (n.isFunctionName() || n.getNameName().matches("_xlnm.*|Print_Area|Print_Titles|_FilterDatabase") || n.getRefersToFormula() == null) continue;
			CellRecord r = new CellRecord(n.getNameName());
			String f = n.getRefersToFormula();
			Matcher m = AREA.matcher(f);
			// Example: "'Q1''s'!$A$1:$B$3" gives sheet "Q1's", formula "A1:B3" and cell A1; an
			// unquoted "Data!$C$4" gives sheet "Data" and formula "C4".
			if (m.matches()) {
				r.sheetName = m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2);
				r.formula = m.group(3) + m.group(4) + (m.group(5) == null ? "" : ":" + m.group(5) + m.group(6));
				r.cell = RefParser.parse(m.group(3) + m.group(4));
			} else {
				// A formula name takes the sheet of its scope, or the first sheet when the name is
				// workbook-wide.
				r.sheetName = wb.getSheetName(n.getSheetIndex() >= 0 ? n.getSheetIndex() : 0);
				r.formula = "=" + f;
			}
			// getSheetIndex gives -1 for an unknown sheet name, which is clamped to 0 here.
			r.sheetIndex = (short) Math.max(0, wb.getSheetIndex(r.sheetName));
			// a formula name is added once the last sheet it reads exists
			if (r.cell == null) for (String s : new SheetLinker((short) 0, (short) 0, r.formula).sheets)
				if (s != null) r.sheetIndex = (short) Math.max(r.sheetIndex, wb.getSheetIndex(s));
			list.add(r);
		}
		return list;
	}

	// ---- header and footer

	void setHeaderLeft(short sheet, String s) { poiWorkbook.getSheetAt(sheet).getHeader().setLeft(s); }
	/**
	 * Each of these setters writes straight into the POI sheet's header or footer, so it takes
	 * effect at the next write.
	 */
	void setHeaderCenter(short sheet, String s) { poiWorkbook.getSheetAt(sheet).getHeader().setCenter(s); }
	void setHeaderRight(short sheet, String s) { poiWorkbook.getSheetAt(sheet).getHeader().setRight(s); }
	void setFooterLeft(short sheet, String s) { poiWorkbook.getSheetAt(sheet).getFooter().setLeft(s); }
	void setFooterCenter(short sheet, String s) { poiWorkbook.getSheetAt(sheet).getFooter().setCenter(s); }
	void setFooterRight(short sheet, String s) { poiWorkbook.getSheetAt(sheet).getFooter().setRight(s); }

	// ---- document properties

	/** The seven document properties, or null when the file had none. */
	String[] getSheetNames() {
		return properties;
	}

	/**
	 * p must hold at least seven entries, in the order of PROPERTIES; createInformationProperties
	 * makes sure a summary exists before it is filled.
	 */
	void setProperties(String[] p, Context context) {
		properties = p;
		poiWorkbook.createInformationProperties();
		SummaryInformation si = poiWorkbook.getSummaryInformation();
		si.setAuthor(p[0]);
		si.setLastAuthor(p[1]);
		si.setTitle(p[2]);
		si.setSubject(p[3]);
		si.setComments(p[4]);
		si.setApplicationName(p[5]);
		// The creation date is set only when p[6] parses in dateFormat's form; otherwise the
		// file's old date, if any, stays.
		if (parseDate(p[6]) != null) si.setCreateDateTime(parseDate(p[6]));
	}

	/**
	 * Returns null when the file has no summary information; otherwise a missing date, like any
	 * missing text, comes back as an empty string.
	 */
	static String[] readProperties(HSSFWorkbook wb) {
		SummaryInformation si = wb.getSummaryInformation();
		if (si == null) return null;
		return orEmpty(new String[] {si.getAuthor(), si.getLastAuthor(), si.getTitle(), si.getSubject(), si.getComments(), si.getApplicationName(),
				si.getCreateDateTime() == null ? null : dateFormat().format(si.getCreateDateTime())});
	}

	/** Missing properties as empty strings, as the info panel and setProperties take them. */
	static String[] orEmpty(String[] p) {
		// The array is changed in place and returned, so callers may pass a fresh array and use
		// the result directly.
		for (int i = 0; i < p.length; i++) if (p[i] == null) p[i] = "";
		return p;
	}

	/** The form of the "created" property: 2024-01-31T12:00:00Z. */
	static SimpleDateFormat dateFormat() {
		// A fresh formatter is made on each call, so no SimpleDateFormat instance is shared
		// between callers; it writes and reads UTC.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	/**
	 * Returns null for null or for text not in dateFormat's exact form, such as a string without
	 * its time part.
	 */
	static Date parseDate(String s) {
		try {
			return s == null ? null : dateFormat().parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- saving

	/**
	 * Puts a sheet's cells, comments, merged areas and sizes into the workbook, and gives a fresh
	 * drawing for its shapes and pictures.
	 */
	Drawing prepareSheet(int idx, int[] colW, int[] rowH) {
		// Old comments are removed first because writeSheet and addNotes write a comment only on a
		// cell that has none, so without this step saved notes would keep their earlier text.
		HSSFSheet sheet = poiWorkbook.getSheetAt(idx);
		for (Map.Entry<CellAddress, ? extends Comment> e : sheet.getCellComments().entrySet())
			poiCell(idx, e.getKey().getRow(), e.getKey().getColumn()).removeCellComment();
		Drawing drawing = sheet.createDrawingPatriarch();
		// The Worksheet is looked up by its column-width array, the same array the caller passes
		// here.
		Worksheet ws = StaticState.sheets.get(colW);
		if (ws != null && ws.name != null && !ws.name.equals(sheet.getSheetName())) poiWorkbook.setSheetName(idx, ws.name);
		if (ws != null && ws.cells != null) writeSheet(ws, sheet, styles);
		else writeSizes(colW, rowH, sheet, 52, 255);
		return drawing;
	}

	/**
	 * The drawing must be the HSSF patriarch that prepareSheet returned; every shape is anchored
	 * with zero offsets, from the top-left of col1, row1 to the top-left of col2, row2.
	 */
	void addShapes(int idx, Drawing drawing, SheetShape[] shapes) {
		for (SheetShape s : shapes) {
			org.apache.poi.hssf.usermodel.HSSFSimpleShape shape = ((org.apache.poi.hssf.usermodel.HSSFPatriarch) drawing)
					.createSimpleShape(new org.apache.poi.hssf.usermodel.HSSFClientAnchor(0, 0, 0, 0, s.col1, s.row1, s.col2, s.row2));
			// A LINE or OVAL keeps its type; every other type is saved as a rectangle.
			shape.setShapeType(s.type == SheetShape.LINE ? org.apache.poi.hssf.usermodel.HSSFSimpleShape.OBJECT_TYPE_LINE : s.type == SheetShape.OVAL ? org.apache.poi.hssf.usermodel.HSSFSimpleShape.OBJECT_TYPE_OVAL
					: org.apache.poi.hssf.usermodel.HSSFSimpleShape.OBJECT_TYPE_RECTANGLE);
			// Fill and outline take the same colour, with the alpha byte masked off.
			shape.setFillColor(s.color & 0xFFFFFF);
			shape.setLineStyleColor(s.color & 0xFFFFFF);
		}
	}

	void addPictures(int idx, Drawing drawing, SheetPicture[] pictures) {
		writePictures(poiWorkbook, drawing, pictures);
	}

	/** Comments (CellComment) kept outside the cells. */
	void addNotes(int idx, ArrayList notes) {
		// Each note gets a POI cell, made if missing; a cell that already has a comment, e.g. from
		// writeSheet, keeps it.
		HSSFSheet sheet = poiWorkbook.getSheetAt(idx);
		for (Object o : notes) {
			CellComment c = (CellComment) o;
			HSSFCell cell = poiCell(idx, c.row, c.column);
			if (cell.getCellComment() == null) writeComment(sheet, cell, c.text);
		}
	}

	void addRules(SheetRule[] rules) {
		// Each rule names its own sheet index, so rules of several sheets can be passed at once.
		for (SheetRule r : rules) writeRule(poiWorkbook.getSheetAt(r.sheet), r);
	}

	/** Writes the .xls, encrypted with POI's HSSF encryption (RC4 CryptoAPI) when a password is given. */
	void write(File file, String password) throws Exception {
		// Formulas are evaluated first so the file stores current results for readers that do not
		// recalculate.
		evaluateAll(poiWorkbook);
		// the password is read on this thread while the workbook is written; without one the
		// file is written plain (a FILEPASS record of an earlier encrypted write is dropped)
		Biff8EncryptionKey.setCurrentUserPassword(password);
		try (FileOutputStream out = new FileOutputStream(file)) {
			poiWorkbook.write(out);
		} finally {
			// The password is cleared even when writing fails, so later writes on this thread are
			// not encrypted with it.
			Biff8EncryptionKey.setCurrentUserPassword(null);
		}
	}

	// ---- shared by the .xls and .xlsx readers and writers

	/** Fills blank from a POI sheet of either format. */
	static Worksheet readSheet(Sheet sheet, Worksheet blank, short idx) {
		// Worksheet arrays are 1-based for sizes: entry c of columnWidths holds POI column c - 1,
		// and row r likewise.
		blank.initBlank();
		blank.name = sheet.getSheetName();
		blank.index = idx;
		blank.changed = blank.layoutChanged = false;
		Workbook wb = sheet.getWorkbook();
		for (int c = 1; c < blank.columnWidths.length; c++) blank.columnWidths[c] = Worksheet.widthPx(sheet.getColumnWidth(c - 1));
		for (int r = 1; r < blank.rowHeights.length; r++) {
			Row row = sheet.getRow(r - 1);
			// A row POI does not have takes the sheet's default height.
			blank.rowHeights[r] = Worksheet.heightPx(row == null ? sheet.getDefaultRowHeight() : row.getHeight());
		}
		Hashtable<Integer, int[]> borders = new Hashtable<>();
		blank.styles = borders;
		// Rows and cells are read in ascending order, so the breaks skip everything past the
		// Worksheet's row and column counts.
		for (Row row : sheet) {
			if (row.getRowNum() >= blank.rowCount) break;
			for (org.apache.poi.ss.usermodel.Cell pc : row) {
				if (pc.getColumnIndex() >= blank.columnCount) break;
				short r = (short) pc.getRowIndex(), c = (short) pc.getColumnIndex();
				Cell x = new Cell(c, r);
				readStyle(wb, pc.getCellStyle(), x);
				int[] b = readBorder(wb, pc.getCellStyle());
				// Borders are keyed r * 64 + c, e.g. row 2, column 5 gives 133; writeSheet reads
				// them with the same key.
				if (b != null) borders.put(r * 64 + c, b);
				CellType type = pc.getCellType();
				if (type == CellType.FORMULA) {
					x.formula = "=" + pc.getCellFormula();
					// For a formula the cached result's type decides the value below, and a
					// SheetLinker is added for the formula.
					type = pc.getCachedFormulaResultType();
					blank.linkers.add(new SheetLinker(r, c, x.formula));
				}
				// Numbers go through CellFormat.number, booleans become "TRUE" or "FALSE", errors
				// become "#ERROR", and blank cells get a null value.
				x.value = type == CellType.NUMERIC ? CellFormat.number(pc.getNumericCellValue()) : type == CellType.STRING ? pc.getStringCellValue()
						: type == CellType.BOOLEAN ? String.valueOf(pc.getBooleanCellValue()).toUpperCase() : type == CellType.ERROR ? "#ERROR" : null;
				x.displayText = x.formula != null ? x.formula : CellFormat.display(x.value, x.formatIndex);
				Hyperlink link = pc.getHyperlink();
				// The link is kept both on the cell and in hyperlinks under the address text, e.g.
				// "B3".
				if (link != null && link.getAddress() != null) blank.hyperlinks.put(pc.getAddress().formatAsString(), x.hyperlink = link.getAddress());
				blank.cells[r][c] = x;
			}
		}
		for (Map.Entry<CellAddress, ? extends Comment> e : sheet.getCellComments().entrySet()) {
			short r = (short) e.getKey().getRow(), c = (short) e.getKey().getColumn();
			if (r >= blank.rowCount || c >= blank.columnCount) continue;
			if (blank.cells[r][c] == null) blank.cells[r][c] = new Cell(c, r);
			// Comment keys count up from the map's size, and a cell is made for a comment that has
			// no cell, so commentIndex has somewhere to live.
			short key = (short) blank.comments.size();
			blank.comments.put(key, new CellComment(key, e.getValue().getString().getString(), c, r));
			blank.cells[r][c].commentIndex = key;
		}
		blank.mergedRegions.addAll(sheet.getMergedRegions());
		PaneInformation pane = sheet.getPaneInformation();
		// Only a freeze pane is read; a split pane leaves the frozen counts as initBlank set them.
		if (pane != null && pane.isFreezePane()) {
			blank.frozenRows = pane.getHorizontalSplitPosition();
			blank.frozenColumns = pane.getVerticalSplitPosition();
		}
		// Only list validations are read; each of their areas becomes one SheetRule.
		for (DataValidation v : sheet.getDataValidations()) {
			String[] values = v.getValidationConstraint().getExplicitListValues();
			if (values != null) for (CellRangeAddress a : v.getRegions().getCellRangeAddresses())
				blank.rules.add(new SheetRule(idx, (short) a.getFirstRow(), (short) a.getFirstColumn(), (short) a.getLastRow(), (short) a.getLastColumn(), values));
		}
		// validations and rules are the same list object.
		blank.validations = blank.rules;
		return blank;
	}

	static void readStyle(Workbook wb, CellStyle cs, Cell x) {
		// The font size is kept in half points, e.g. 11 pt becomes 22, and a font name is kept
		// only when it differs from font 0, the workbook default.
		x.formatIndex = cs.getDataFormat();
		Font f = wb.getFontAt(cs.getFontIndex());
		x.bold = f.getBold();
		x.italic = f.getItalic();
		x.underline = f.getUnderline() != Font.U_NONE;
		x.strike = f.getStrikeout();
		x.fontSize = (short) (f.getFontHeightInPoints() * 2);
		if (!f.getFontName().equals(wb.getFontAt(0).getFontName())) x.fontName = f.getFontName();
		Integer color = rgb(f instanceof HSSFFont ? ((HSSFFont) f).getHSSFColor((HSSFWorkbook) wb) : ((XSSFFont) f).getXSSFColor());
		if (color != null) x.textColor = color;
		FillPatternType fill = cs.getFillPattern();
		// With a solid fill the foreground colour is the cell background; with any other pattern
		// the pattern code is kept and its background colour becomes the cell background.
		if (fill == FillPatternType.SOLID_FOREGROUND && (color = rgb(cs.getFillForegroundColorColor())) != null) x.bgColor = color;
		if (fill != FillPatternType.SOLID_FOREGROUND && fill != FillPatternType.NO_FILL) {
			x.pattern = fill.getCode();
			if ((color = rgb(cs.getFillBackgroundColorColor())) != null) x.bgColor = color;
		}
		HorizontalAlignment h = cs.getAlignment();
		// Centre maps to 2 and right to 3; left, general and all other alignments map to 1.
		x.alignment = (short) (h == HorizontalAlignment.CENTER ? 2 : h == HorizontalAlignment.RIGHT ? 3 : 1);
		VerticalAlignment v = cs.getVerticalAlignment();
		x.verticalAlignment = (short) (v == VerticalAlignment.CENTER ? 1 : v == VerticalAlignment.TOP ? 2 : 0);
		x.indent = cs.getIndention();
	}

	/** The cell's border as SheetView keeps it: {sides (1 left, 2 top, 4 right, 8 bottom), width, colour}, or null. */
	static int[] readBorder(Workbook wb, CellStyle cs) {
		// Sides are in the order of the bit values: left, top, right, bottom.
		BorderStyle[] sides = {cs.getBorderLeft(), cs.getBorderTop(), cs.getBorderRight(), cs.getBorderBottom()};
		int m = 0, w = 1, first = -1;
		// The loop runs from bottom to left, so width and first end up from the first side present
		// in left, top, right, bottom order; e.g. a thin top and a thick bottom give sides 10,
		// width 1 and first 1 (top).
		for (int i = 3; i >= 0; i--)
			if (sides[i] != BorderStyle.NONE) {
				m |= 1 << i;
				w = sides[i] == BorderStyle.THICK ? 3 : sides[i] == BorderStyle.MEDIUM ? 2 : 1;
				first = i;
			}
		if (m == 0) return null;
		// one colour for all sides: that of the first side drawn
		Integer color;
		if (cs instanceof HSSFCellStyle) color = rgb(((HSSFWorkbook) wb).getCustomPalette().getColor(new short[] {cs.getLeftBorderColor(), cs.getTopBorderColor(),
				cs.getRightBorderColor(), cs.getBottomBorderColor()}[first]));
		else {
			org.apache.poi.xssf.usermodel.XSSFCellStyle x = (org.apache.poi.xssf.usermodel.XSSFCellStyle) cs;
			color = rgb(new XSSFColor[] {x.getLeftBorderXSSFColor(), x.getTopBorderXSSFColor(), x.getRightBorderXSSFColor(), x.getBottomBorderXSSFColor()}[first]);
		}
		// When no colour is found, opaque black is used.
		return new int[] {m, w, color == null ? 0xFF000000 : color};
	}

	/** An opaque ARGB colour of a POI colour, or null for none or automatic. */
	static Integer rgb(org.apache.poi.ss.usermodel.Color color) {
		if (color instanceof HSSFColor) {
			// The automatic colour has no fixed RGB, so it is reported as none.
			if (((HSSFColor) color).getIndex() == HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex()) return null;
			short[] t = ((HSSFColor) color).getTriplet();
			// Example: the triplet (255, 0, 0) gives 0xFFFF0000.
			return 0xFF000000 | t[0] << 16 | t[1] << 8 | t[2];
		}
		byte[] b = color instanceof XSSFColor ? ((XSSFColor) color).getRGB() : null;
		// Bytes are masked with 255 because Java bytes are signed; an XSSF colour without RGB
		// gives null.
		return b == null ? null : 0xFF000000 | (b[0] & 255) << 16 | (b[1] & 255) << 8 | (b[2] & 255);
	}

	/** A chart over the rows of its values, from the column of its categories (when given) to that of its values. */
	static SheetChart chart(boolean pie, CellRangeAddressBase values, CellRangeAddressBase categories, String title) {
		// The chart's left column is the smaller of the two first columns, e.g. values B2:B6 with
		// categories A2:A6 give rows 1 to 5 and columns 0 to 1, zero-based.
		SheetChart c = new SheetChart(pie ? SheetChart.PIE : SheetChart.BAR, values.getFirstRow(), Math.min(values.getFirstColumn(),
				categories == null ? values.getFirstColumn() : categories.getFirstColumn()), values.getLastRow(), values.getLastColumn());
		c.titlePaint.setTextSize(24);
		if (title != null) c.titleText.replace(0, c.titleText.length(), title);
		return c;
	}

	/** The pictures of a sheet's drawing into the Worksheet. */
	static void readPictures(Sheet sheet, Worksheet ws) {
		// A sheet without a drawing has no pictures.
		Drawing<?> drawing = sheet.getDrawingPatriarch();
		if (drawing == null) return;
		for (Object o : drawing)
			if (o instanceof Picture) {
				Picture p = (Picture) o;
				ClientAnchor a = p.getClientAnchor();
				// A picture whose data cannot be read is skipped, and the rest are still added.
				try {
					ws.pictures.add(new SheetPicture(p.getPictureData().getData(), a.getCol1(), (short) a.getRow1(), a.getCol2(), (short) a.getRow2()));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
	}

	/** Writes a Worksheet into a POI sheet of either format; cells the Worksheet lacks are removed. */
	static void writeSheet(Worksheet ws, Sheet sheet, Hashtable<String, CellStyle> styles) {
		// Only cells inside both the Worksheet's counts and its cells array are written or
		// removed; POI cells outside that area are left as they are.
		writeSizes(ws.columnWidths, ws.rowHeights, sheet, ws.columnCount, ws.rowCount);
		Workbook wb = sheet.getWorkbook();
		int rows = Math.min(ws.rowCount, ws.cells.length);
		Hashtable borders = ws.styles instanceof Hashtable ? (Hashtable) ws.styles : new Hashtable();
		for (int r = 0; r < rows; r++) {
			Row row = sheet.getRow(r);
			for (int c = 0; c < Math.min(ws.columnCount, ws.cells[r].length); c++) {
				Cell x = ws.cells[r][c];
				int[] border = (int[]) borders.get(r * 64 + c);
				// A position with neither a cell nor a border loses any POI cell it had.
				if (x == null && border == null) {
					if (row != null && row.getCell(c) != null) row.removeCell(row.getCell(c));
					continue;
				}
				// a border of an empty cell goes on a blank cell
				if (x == null) x = new Cell((short) c, (short) r);
				if (row == null) row = sheet.createRow(r);
				org.apache.poi.ss.usermodel.Cell pc = row.getCell(c) == null ? row.createCell(c) : row.getCell(c);
				// The POI cell is cleared first so no old value or formula survives the new
				// content.
				pc.setBlank();
				CellStyle cs = style(wb, x, border, styles);
				// A null style means the default format, so workbook style 0 is used.
				pc.setCellStyle(cs != null ? cs : wb.getCellStyleAt(0));
				if (x.formula != null && x.formula.length() > 1) {
					try {
						// The leading "=" is dropped; POI takes formulas without it.
						pc.setCellFormula(x.formula.substring(1));
					} catch (RuntimeException e) {
						// a formula POI cannot parse is kept as its text
						pc.setCellValue(x.formula);
					}
				}
				// A value is not written over a string cell, so the text of a formula that failed
				// to parse is kept.
				if (x.value != null && x.value.length() > 0 && pc.getCellType() != CellType.STRING) {
					// Format index 49, the built-in text format "@", keeps a numeric-looking value
					// as a string; other numbers are stored as doubles.
					if (x.formatIndex != 49 && CellFormat.isNumber(x.value)) pc.setCellValue(Double.parseDouble(x.value));
					else pc.setCellValue(x.value);
				}
				if (x.hyperlink == null && pc.getHyperlink() != null) pc.removeHyperlink();
				if (x.hyperlink != null) {
					// An address containing "@" is saved as an e-mail link, anything else as a
					// URL; an address POI rejects leaves the cell without a link.
					Hyperlink link = wb.getCreationHelper().createHyperlink(x.hyperlink.contains("@") ? org.apache.poi.common.usermodel.HyperlinkType.EMAIL
							: org.apache.poi.common.usermodel.HyperlinkType.URL);
					try {
						link.setAddress(x.hyperlink);
						pc.setHyperlink(link);
					} catch (RuntimeException e) {
					}
				}
				CellComment note = x.commentIndex < 0 ? null : (CellComment) ws.comments.get(x.commentIndex);
				if (note != null && pc.getCellComment() == null) writeComment(sheet, pc, note.text);
			}
		}
		while (sheet.getNumMergedRegions() > 0) sheet.removeMergedRegion(0);
		for (Object o : ws.mergedRegions) if (o instanceof CellRangeAddress) sheet.addMergedRegion((CellRangeAddress) o);
		// the shown sheet's panes are in the view until it is left
		SheetView view = ExcelView.instance == null ? null : ExcelView.instance.sheetView;
		// The sheet is taken to be the one on screen when the view shares its column-width array.
		boolean shown = view != null && view.columnWidths == ws.columnWidths;
		sheet.createFreezePane(shown ? view.frozenColumns : ws.frozenColumns, shown ? view.frozenRows : ws.frozenRows);
	}

	static void writeSizes(int[] colW, int[] rowH, Sheet sheet, int columns, int rows) {
		// The defaults are set each time, then only columns with a width and rows with a height
		// are written.
		sheet.setDefaultColumnWidth(8);
		sheet.setDefaultRowHeight((short) (Worksheet.ROW_HEIGHT * 7.5f));
		// Widths are stored in 1/256 of a character at 16 units per Worksheet unit, e.g. 64
		// becomes 1024, capped at POI's maximum of 255 * 256.
		for (int c = 1; c <= columns && c < colW.length; c++) if (colW[c] > 0) sheet.setColumnWidth(c - 1, Math.min(255 * 256, colW[c] * 16));
		for (int r = 1; r <= rows && r < rowH.length; r++) {
			int h = rowH[r] > 0 ? rowH[r] : Worksheet.ROW_HEIGHT;
			Row row = sheet.getRow(r - 1);
			// A row that does not exist and has the default height is not created, so the file
			// gets no empty rows.
			if (row == null && h == Worksheet.ROW_HEIGHT) continue;
			(row == null ? sheet.createRow(r - 1) : row).setHeight((short) Math.round(h * 7.5f));
		}
	}

	/** The style of a cell's format, shared among cells of one format; null for the default one. */
	static CellStyle style(Workbook wb, Cell x, int[] border, Hashtable<String, CellStyle> styles) {
		// The key joins every field that shapes the style, so equal formats map to one cached
		// CellStyle.
		String key = x.formatIndex + "," + x.bold + x.italic + x.underline + x.strike + "," + x.fontSize + x.fontName + "," + x.textColor + ","
				+ x.bgColor + "," + x.alignment + x.verticalAlignment + x.indent + (x.pattern > 1 ? "p" + x.pattern : "") + (border == null ? "" : Arrays.toString(border));
		// The key of an unformatted cell with no border gives null, and writeSheet then uses the
		// workbook's default style.
		if (key.equals("0,falsefalsefalsefalse,22Default,-16777216,-1,100")) return null;
		CellStyle cs = styles.get(key);
		if (cs != null) return cs;
		styles.put(key, cs = wb.createCellStyle());
		cs.setDataFormat(x.formatIndex);
		Font f = wb.createFont();
		f.setBold(x.bold);
		f.setItalic(x.italic);
		f.setUnderline(x.underline ? Font.U_SINGLE : Font.U_NONE);
		f.setStrikeout(x.strike);
		// Half points go back to points, e.g. 22 becomes 11 pt.
		f.setFontHeightInPoints((short) (x.fontSize / 2));
		// A missing or "Default" font name takes the name of font 0, the workbook default.
		f.setFontName(x.fontName == null || x.fontName.equals("Default") ? wb.getFontAt(0).getFontName() : x.fontName);
		if (wb instanceof HSSFWorkbook) f.setColor(colorIndex((HSSFWorkbook) wb, x.textColor));
		else ((XSSFFont) f).setColor(xssfColor(x.textColor));
		cs.setFont(f);
		// a pattern is drawn in grey over the fill colour
		int fg = x.pattern > 1 ? 0xFF909090 : x.bgColor;
		// A bgColor of -1 means no fill; a pattern is drawn with a grey foreground and bgColor,
		// when set, as its background.
		if (fg != -1) {
			setColor(cs, wb, fg, 0);
			cs.setFillPattern(x.pattern > 1 ? FillPatternType.forInt(x.pattern) : FillPatternType.SOLID_FOREGROUND);
			if (x.pattern > 1 && x.bgColor != -1) setColor(cs, wb, x.bgColor, 1);
		}
		if (border != null) {
			// Width 3 and above is thick, 2 medium and anything else thin; the one colour goes on
			// all four sides, whichever sides are set.
			BorderStyle b = border[1] >= 3 ? BorderStyle.THICK : border[1] == 2 ? BorderStyle.MEDIUM : BorderStyle.THIN;
			if ((border[0] & 1) != 0) cs.setBorderLeft(b);
			if ((border[0] & 2) != 0) cs.setBorderTop(b);
			if ((border[0] & 4) != 0) cs.setBorderRight(b);
			if ((border[0] & 8) != 0) cs.setBorderBottom(b);
			for (int i = 2; i < 6; i++) setColor(cs, wb, border[2], i);
		}
		// Alignment 1 is written as general, so a left alignment read by readStyle comes back as
		// general.
		cs.setAlignment(x.alignment == 2 ? HorizontalAlignment.CENTER : x.alignment == 3 ? HorizontalAlignment.RIGHT : HorizontalAlignment.GENERAL);
		cs.setVerticalAlignment(x.verticalAlignment == 1 ? VerticalAlignment.CENTER : x.verticalAlignment == 2 ? VerticalAlignment.TOP : VerticalAlignment.BOTTOM);
		cs.setIndention(x.indent);
		return cs;
	}

	/** Sets a colour of a style: 0 fill foreground, 1 fill background, 2-5 left, top, right, bottom border. */
	static void setColor(CellStyle cs, Workbook wb, int argb, int which) {
		// HSSF styles take a palette index, so the colour becomes its nearest palette entry; XSSF
		// styles take the RGB itself.
		if (cs instanceof HSSFCellStyle) {
			short i = colorIndex((HSSFWorkbook) wb, argb);
			if (which == 0) cs.setFillForegroundColor(i);
			else if (which == 1) cs.setFillBackgroundColor(i);
			else if (which == 2) cs.setLeftBorderColor(i);
			else if (which == 3) cs.setTopBorderColor(i);
			else if (which == 4) cs.setRightBorderColor(i);
			else cs.setBottomBorderColor(i);
			return;
		}
		org.apache.poi.xssf.usermodel.XSSFCellStyle x = (org.apache.poi.xssf.usermodel.XSSFCellStyle) cs;
		XSSFColor c = xssfColor(argb);
		if (which == 0) x.setFillForegroundColor(c);
		else if (which == 1) x.setFillBackgroundColor(c);
		else if (which == 2) x.setLeftBorderColor(c);
		else if (which == 3) x.setTopBorderColor(c);
		else if (which == 4) x.setRightBorderColor(c);
		else x.setBottomBorderColor(c);
	}

	static short colorIndex(HSSFWorkbook wb, int argb) {
		// The nearest palette colour is chosen, and black is used when the palette gives none;
		// alpha is ignored.
		HSSFColor c = wb.getCustomPalette().findSimilarColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255);
		return c == null ? HSSFColor.HSSFColorPredefined.BLACK.getIndex() : c.getIndex();
	}

	static XSSFColor xssfColor(int argb) {
		// Only the red, green and blue bytes are kept.
		return new XSSFColor(new byte[] {(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb}, null);
	}

	static void writeComment(Sheet sheet, org.apache.poi.ss.usermodel.Cell cell, CharSequence text) {
		Workbook wb = sheet.getWorkbook();
		ClientAnchor a = wb.getCreationHelper().createClientAnchor();
		// The comment box is anchored beside the cell: it starts one column to the right and spans
		// three columns and three rows.
		a.setCol1(cell.getColumnIndex() + 1);
		a.setRow1(cell.getRowIndex());
		a.setCol2(cell.getColumnIndex() + 4);
		a.setRow2(cell.getRowIndex() + 3);
		// The sheet's existing drawing is reused when there is one, so shapes and pictures already
		// on it stay.
		Drawing<?> d = sheet.getDrawingPatriarch() != null ? sheet.getDrawingPatriarch() : sheet.createDrawingPatriarch();
		Comment comment = d.createCellComment(a);
		comment.setString(wb.getCreationHelper().createRichTextString(text.toString()));
		cell.setCellComment(comment);
	}

	static void writePictures(Workbook wb, Drawing drawing, SheetPicture[] pictures) {
		for (SheetPicture p : pictures) {
			ClientAnchor a = wb.getCreationHelper().createClientAnchor();
			a.setCol1(p.col1);
			a.setRow1(p.row1);
			a.setCol2(p.col2);
			a.setRow2(p.row2);
			byte[] data = p.data();
			// Data starting with the JPEG marker bytes FF D8 is added as JPEG; everything else is
			// added as PNG.
			boolean jpeg = data.length > 1 && (data[0] & 255) == 0xFF && (data[1] & 255) == 0xD8;
			drawing.createPicture(a, wb.addPicture(data, jpeg ? Workbook.PICTURE_TYPE_JPEG : Workbook.PICTURE_TYPE_PNG));
		}
	}

	/** Adds a list rule; one the sheet already holds (a reopened .xls) is not added again. */
	static void writeRule(Sheet sheet, SheetRule r) {
		// A rule counts as present only when a validation has the same values and exactly one area
		// equal to the rule's range.
		for (DataValidation v : sheet.getDataValidations())
			if (Arrays.equals(v.getValidationConstraint().getExplicitListValues(), r.values) && v.getRegions().getCellRangeAddresses().length == 1
					&& v.getRegions().getCellRangeAddress(0).equals(new CellRangeAddress(r.firstRow, r.lastRow, r.firstCol, r.lastCol))) return;
		DataValidationHelper h = sheet.getDataValidationHelper();
		sheet.addValidationData(h.createValidation(h.createExplicitListConstraint(r.values),
				new CellRangeAddressList(r.firstRow, r.lastRow, r.firstCol, r.lastCol)));
	}

	/** Stores each formula's result in the file; a formula POI cannot evaluate keeps its last value. */
	static void evaluateAll(Workbook wb) {
		// Every formula cell of every sheet is evaluated; a formula that fails keeps the cached
		// value it already had.
		FormulaEvaluator ev = wb.getCreationHelper().createFormulaEvaluator();
		for (Sheet s : wb)
			for (Row row : s)
				for (org.apache.poi.ss.usermodel.Cell c : row)
					if (c.getCellType() == CellType.FORMULA) try {
						ev.evaluateFormulaCell(c);
					} catch (RuntimeException e) {
					}
	}
}
