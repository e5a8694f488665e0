/*
 * Writes the sheets in sheetMap, read by keys 0 up to size - 1, into a new .xlsx workbook on its
 * own thread: cells, pictures, charts and rules per sheet, then headers, footers, defined names
 * and document properties taken from an XlsWorkbook. The bytes are built in memory, optionally
 * wrapped in agile encryption, and written once. The ok flag records success, and the listener,
 * when given, receives it on the main thread through SaveResultRunnable.
 */
package app.sheet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import android.os.Handler;
import android.os.Looper;
import app.crypto.FileEncryption;
import sibling.android.ui.ResultListener;

/**
 * Writes the sheets of sheetMap (Worksheet by index) to an .xlsx file, with the workbook's names,
 * headers, footers and document properties, encrypted when a password is given. It starts itself;
 * the result goes to the listener on the main thread.
 */
class SaveThread extends Thread {
	final File file;
	final Hashtable sheetMap;
	final String password;
	final ResultListener listener;
	/** The workbook whose names and properties go along (XlsWorkbook), or null for the last one made. */
	final Object options;
	/**
	 * Set only after the file is written, so any failure before that leaves it false.
	 */
	boolean ok;

	SaveThread(File file, Hashtable sheetMap, String password, ResultListener listener, Object options) {
		this.file = file;
		this.sheetMap = sheetMap;
		this.password = password;
		this.listener = listener;
		this.options = options;
		// All fields are assigned before start, so run sees them; constructing the object already
		// starts the save.
		start();
	}

	@Override
	public void run() {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			// Any options value other than an XlsWorkbook falls back to StaticState.workbook,
			// which may itself be null.
			XlsWorkbook book = options instanceof XlsWorkbook ? (XlsWorkbook) options : StaticState.workbook;
			// One style table is passed to every writeSheet call, so all sheets share it.
			Hashtable<String, CellStyle> styles = new Hashtable<>();
			for (int i = 0; i < sheetMap.size(); i++) {
				// A missing integer key yields null and an exception, which the outer catch turns
				// into ok false.
				Worksheet ws = (Worksheet) sheetMap.get(i);
				Sheet sheet = wb.createSheet(ws.name);
				XlsWorkbook.writeSheet(ws, sheet, styles);
				XlsWorkbook.writePictures(wb, sheet.createDrawingPatriarch(), (SheetPicture[]) ws.pictures.toArray(new SheetPicture[0]));
				for (Object c : ws.charts) writeChart((XSSFSheet) sheet, (SheetChart) c);
				for (Object r : ws.rules) XlsWorkbook.writeRule(sheet, (SheetRule) r);
				// Headers and footers are copied only for indexes the source workbook has; with 2
				// source sheets, a third new sheet keeps empty ones.
				if (book != null && i < book.getSheetCount()) {
					org.apache.poi.hssf.usermodel.HSSFSheet from = book.poiWorkbook.getSheetAt(i);
					sheet.getHeader().setLeft(from.getHeader().getLeft());
					sheet.getHeader().setCenter(from.getHeader().getCenter());
					sheet.getHeader().setRight(from.getHeader().getRight());
					sheet.getFooter().setLeft(from.getFooter().getLeft());
					sheet.getFooter().setCenter(from.getFooter().getCenter());
					sheet.getFooter().setRight(from.getFooter().getRight());
				}
			}
			if (book != null) {
				for (CellRecord r : book.records) {
					// Each name has its own try, so one bad name or formula is printed and skipped
					// while the rest are still written.
					try {
						org.apache.poi.ss.usermodel.Name n = wb.createName();
						n.setNameName(r.name);
						n.setRefersToFormula(XlsWorkbook.refersTo(r));
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				if (book.properties != null) setProperties(wb.getProperties(), book.properties);
			}
			XlsWorkbook.evaluateAll(wb);
			// The workbook goes to memory first, so encryption can wrap the complete package
			// before anything reaches the file.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.write(out);
			FileEncryption.write(file, password == null ? out.toByteArray() : encrypt(out.toByteArray(), password));
			ok = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Posted whether the save succeeded or not; without a listener the result is only in ok.
		if (listener != null) new Handler(Looper.getMainLooper()).post(new SaveResultRunnable(this));
	}

	/** A pie or bar chart beside its range: categories from the range's first column, values from its last. */
	static void writeChart(XSSFSheet sheet, SheetChart c) {
		XSSFDrawing d = sheet.createDrawingPatriarch();
		// The chart sits right of the range: for a range starting at row 0 and ending in column 1,
		// the anchor spans columns 2 to 8 and rows 0 to 14.
		XSSFChart chart = d.createChart(d.createAnchor(0, 0, 0, 0, c.endCol + 1, c.startRow, c.endCol + 7, c.startRow + 14));
		chart.setTitleText(c.titleText.toString());
		chart.setTitleOverlay(false);
		// A pie has no axes, so nulls are passed; every other type becomes a bar chart with bottom
		// category and left value axes.
		XDDFChartData data = c.type == SheetChart.PIE ? chart.createData(ChartTypes.PIE, null, null)
				: chart.createData(ChartTypes.BAR, chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
		// COL makes the bars vertical.
		if (data instanceof XDDFBarChartData) ((XDDFBarChartData) data).setBarDirection(BarDirection.COL);
		// Both ranges cover startRow to endRow, so a range A1:C5 takes labels from A1:A5 and
		// values from C1:C5.
		data.addSeries(XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(c.startRow, c.endRow, c.startCol, c.startCol)),
				XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(c.startRow, c.endRow, c.endCol, c.endCol)));
		chart.plot(data);
	}

	/**
	 * Copies the document properties by index: 0 creator, 1 last modified by, 2 title, 3 subject,
	 * 4 description, 5 application, 6 created; fewer than 7 entries throws, and run then reports
	 * failure.
	 */
	static void setProperties(POIXMLProperties props, String[] p) throws Exception {
		POIXMLProperties.CoreProperties core = props.getCoreProperties();
		core.setCreator(p[0]);
		core.getUnderlyingProperties().setLastModifiedByProperty(p[1]);
		core.setTitle(p[2]);
		core.setSubjectProperty(p[3]);
		core.setDescription(p[4]);
		props.getExtendedProperties().setApplication(p[5]);
		// The created date is set only when parseDate accepts it; otherwise POI's value stays.
		if (XlsWorkbook.parseDate(p[6]) != null) core.setCreated(p[6]);
	}

	/** The file as an encrypted OLE2 package (agile encryption), as Office writes it. */
	static byte[] encrypt(byte[] plain, String password) throws Exception {
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			// confirmPassword derives the keys from the password before any data is encrypted.
			Encryptor enc = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			enc.confirmPassword(password);
			// The stream is closed before writeFilesystem, since the encrypted package is only
			// complete once it is closed.
			try (OutputStream os = enc.getDataStream(fs)) {
				os.write(plain);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The result is the whole OLE2 container holding the encryption info and the encrypted
			// package.
			fs.writeFilesystem(out);
			return out.toByteArray();
		}
	}
}
