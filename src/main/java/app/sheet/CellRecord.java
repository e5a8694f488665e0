package app.sheet;

import android.graphics.Point;

/** A defined name of the workbook. */
public class CellRecord {
	String name, sheetName;
	short sheetIndex;
	/** A cell or area of sheetName ("A1", "A1:B2"), or a formula with its leading '='. */
	String formula;
	/** The first cell of a cell or area name (x column, y row); null for a formula name. */
	Point cell;

	CellRecord(String name) {
		this.name = name;
	}

	/** Names match regardless of case, and a record equals its name as a String. */
	@Override
	public boolean equals(Object o) {
		String other = o instanceof CellRecord ? ((CellRecord) o).name : o instanceof String ? (String) o : null;
		return name != null && name.equalsIgnoreCase(other);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.toLowerCase().hashCode();
	}
}
