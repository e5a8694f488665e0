package app.sheet;

/**
 * One cell of the grid: its value, formula and display text, and the format the grid draws it with.
 */
public class Cell implements Cloneable {
	short column, row;
	/** The value as text; for a formula, its last result. */
	String value;
	/** What the input bar shows: the formula, or the value as CellFormat shows it. */
	String displayText;
	/** The formula with its leading '=', or null. */
	String formula;
	/** POI's built-in format index: 0 general, 14-22 and 45-47 date/time, 49 text "@". */
	short formatIndex;
	boolean bold, italic, underline, strike;
	/** Twice the size in points. */
	short fontSize = 22;
	String fontName = "Default";
	int textColor = 0xFF000000;
	/** -1 is no fill. */
	int bgColor = -1;
	/** 1 left, 2 center, 3 right. */
	short alignment = 1;
	/** 0 bottom, 1 center, 2 top. */
	short verticalAlignment;
	short indent, pattern;
	String hyperlink;
	/** The key of the cell's CellComment, -1 for none. */
	short commentIndex = -1;
	Object style, editLock;

	Cell(short col, short row) {
		column = col;
		this.row = row;
	}

	/** A copy placed at another cell. */
	Cell copy(short col, short row) {
		try {
			Cell c = (Cell) clone();
			c.column = col;
			c.row = row;
			c.commentIndex = -1;
			return c;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
