package app.sheet;

/**
 * Cells copied or cut from a range of a sheet (rows r1..r2, columns c1..c2), pasted into a selection
 * of the same size or larger.
 */
public class ClipboardData {
	Cell[][] copied;

	/** The sheet is the shown sheet's Worksheet or its Cell[][]; a cut empties the range. */
	ClipboardData(Object sheet, short r1, short c1, short r2, short c2, boolean cut) {
		Cell[][] cells = cellsOf(sheet);
		copied = new Cell[r2 - r1 + 1][c2 - c1 + 1];
		for (int r = r1; r <= r2; r++)
			for (int c = c1; c <= c2; c++) {
				Cell x = cells[r][c];
				if (x == null) continue;
				copied[r - r1][c - c1] = x.copy((short) 0, (short) 0);
				if (cut) cells[r][c] = null;
			}
	}

	static Cell[][] cellsOf(Object sheet) {
		return sheet instanceof Worksheet ? ((Worksheet) sheet).cells : (Cell[][]) sheet;
	}

	boolean doesNotFit(short r1, short c1, short r2, short c2) {
		return r2 - r1 + 1 < copied.length || c2 - c1 + 1 < copied[0].length;
	}

	/** Puts the copied cells at the top left of the selection. */
	void pasteInto(Object sheet, short r1, short c1, short r2, short c2) {
		Cell[][] cells = cellsOf(sheet);
		for (int r = 0; r < copied.length; r++)
			for (int c = 0; c < copied[r].length; c++)
				cells[r1 + r][c1 + c] = copied[r][c] == null ? null : copied[r][c].copy((short) (c1 + c), (short) (r1 + r));
	}

	void close() {
		copied = null;
	}
}
