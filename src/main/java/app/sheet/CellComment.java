package app.sheet;

/** A cell's comment; the sheet keeps them by idx. */
public class CellComment {
	final short idx, column, row;
	CharSequence text;

	CellComment(short idx, CharSequence text, short col, short row) {
		this.idx = idx;
		this.text = text;
		column = col;
		this.row = row;
	}
}
