package app.sheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import android.view.View;

/** Reads an .xlsx file with POI XSSF: its sheets one by one, then names, properties and drawings. */
public class XlsxReader {
	final XSSFWorkbook workbook;

	XlsxReader(File file, View view) throws Exception {
		workbook = new XSSFWorkbook(OPCPackage.open(file, PackageAccess.READ));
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

	/** The pictures of every sheet into its Worksheet (sheetMap holds them by index). */
	void readDrawings(Hashtable sheetMap) {
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			Worksheet ws = (Worksheet) sheetMap.get(i);
			if (ws != null) XlsWorkbook.readPictures(workbook.getSheetAt(i), ws);
		}
	}

	void close() throws Exception {
		workbook.close();
	}
}
