package app.sheet;

/** A drawn shape over the cells from (col1,row1) to (col2,row2). */
public class SheetShape {
	static final byte LINE = 1, RECTANGLE = 2, OVAL = 3;
	byte type;
	short col1, row1, col2, row2;
	int color;
	String text;

	SheetShape(byte type, short col1, short row1, short col2, short row2, int color) {
		this.type = type;
		this.col1 = col1;
		this.row1 = row1;
		this.col2 = col2;
		this.row2 = row2;
		this.color = color;
	}
}
