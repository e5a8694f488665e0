package app.sheet;

/** A data-validation rule: the cells of a range of one sheet take only the listed values. */
public class SheetRule {
	short sheet, firstRow, firstCol, lastRow, lastCol;
	String[] values;

	SheetRule(short sheet, short firstRow, short firstCol, short lastRow, short lastCol, String[] values) {
		this.sheet = sheet;
		this.firstRow = firstRow;
		this.firstCol = firstCol;
		this.lastRow = lastRow;
		this.lastCol = lastCol;
		this.values = values;
	}
}
