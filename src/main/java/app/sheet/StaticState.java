package app.sheet;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** State the sheet classes share; reset() drops it when the editor closes. */
public class StaticState {
	/** Each Worksheet under its column-width array, so a workbook given a sheet's sizes finds its cells. */
	static Map<int[], Worksheet> sheets = Collections.synchronizedMap(new WeakHashMap<>());
	/** The workbook made last, whose names and properties go with an .xlsx save. */
	static XlsWorkbook workbook;
	static CellFormat format;

	static void reset() {
		sheets.clear();
		workbook = null;
		format = null;
	}
}
