package app.sheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.Header;
import org.apache.poi.ss.usermodel.Footer;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFPieChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import android.view.View;

/** Reads an .xlsx file with POI XSSF: its sheets one by one, then names, properties and drawings. */
public class XlsxReader {
	final XSSFWorkbook workbook;
	final View view;

	XlsxReader(File file, View view) throws Exception {
		workbook = new XSSFWorkbook(OPCPackage.open(file, PackageAccess.READ));
		this.view = view;
	}

	int getSheetCount() {
		return workbook.getNumberOfSheets();
	}

	Worksheet readSheet(short idx, Worksheet blank) {
		return XlsWorkbook.readSheet(workbook.getSheetAt(idx), blank, idx);
	}

	ArrayList<CellRecord> getNames() {
		return XlsWorkbook.readNames(workbook);
	}

	/** The seven document properties (see XlsWorkbook.PROPERTIES). */
	String[] getSheetNames() {
		POIXMLProperties p = workbook.getProperties();
		POIXMLProperties.CoreProperties core = p.getCoreProperties();
		return XlsWorkbook.orEmpty(new String[] {core.getCreator(), core.getUnderlyingProperties().getLastModifiedByProperty().orElse(null), core.getTitle(),
				core.getSubject(), core.getDescription(), p.getExtendedProperties().getApplication(),
				core.getCreated() == null ? null : XlsWorkbook.dateFormat().format(core.getCreated())});
	}

	/**
	 * The pictures and charts of every sheet into its Worksheet (sheetMap holds them by index); the
	 * headers and footers into the view's workbook, which now holds every sheet.
	 */
	void readDrawings(Hashtable sheetMap) {
		XlsWorkbook book = view instanceof SheetView ? ((SheetView) view).workbook : StaticState.workbook;
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			Worksheet ws = (Worksheet) sheetMap.get(i);
			XSSFSheet sheet = workbook.getSheetAt(i);
			if (book != null && i < book.getSheetCount()) {
				Header h = sheet.getHeader();
				Footer f = sheet.getFooter();
				book.setHeaderLeft((short) i, h.getLeft());
				book.setHeaderCenter((short) i, h.getCenter());
				book.setHeaderRight((short) i, h.getRight());
				book.setFooterLeft((short) i, f.getLeft());
				book.setFooterCenter((short) i, f.getCenter());
				book.setFooterRight((short) i, f.getRight());
			}
			if (ws == null) continue;
			XlsWorkbook.readPictures(sheet, ws);
			if (sheet.getDrawingPatriarch() != null) for (XSSFChart ch : sheet.getDrawingPatriarch().getCharts()) {
				try {
					ws.charts.add(chart(ch));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** A pie or bar chart of the file over the range of its first series (categories to values). */
	static SheetChart chart(XSSFChart ch) {
		XDDFChartData data = ch.getChartSeries().get(0);
		XDDFChartData.Series s = data.getSeries(0);
		return XlsWorkbook.chart(data instanceof XDDFPieChartData, range(s.getValuesData().getDataRangeReference()), s.getCategoryData() == null
				|| s.getCategoryData().getDataRangeReference() == null ? null : range(s.getCategoryData().getDataRangeReference()),
				ch.getTitleText() == null ? null : ch.getTitleText().getString());
	}

	/** The cells of a reference like 'Sheet 1'!$B$1:$B$4. */
	static CellRangeAddress range(String ref) {
		return CellRangeAddress.valueOf(ref.substring(ref.lastIndexOf('!') + 1).replace("$", ""));
	}

	void close() throws Exception {
		workbook.close();
	}
}
