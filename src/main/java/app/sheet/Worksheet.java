package app.sheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * One sheet of the workbook as the editor keeps it while another sheet is shown: cells, sizes,
 * objects and the view state. Sizes are in pixels at zoom 1, at indices 1..count (0 is the header).
 */
public class Worksheet {
	static final int COLUMN_WIDTH = 128, ROW_HEIGHT = 40, HEADER_WIDTH = 60;

	String name;
	short index;
	int[] columnWidths, rowHeights;
	Cell[][] cells;
	short rowCount, columnCount;
	boolean changed, layoutChanged;
	/** SheetPicture, SheetRule and CellComment lists; SheetShape by key. */
	ArrayList pictures, rules, notes;
	Hashtable shapes;
	Object pageSetup, panes, ranges, options;
	/** SheetLinker of each formula cell. */
	ArrayList linkers = new ArrayList();
	/** POI CellRangeAddress of each merged area. */
	ArrayList mergedRegions = new ArrayList();
	/** Link address by cell reference ("A1"). */
	Hashtable hyperlinks = new Hashtable();
	/** CellComment by its Short key (Cell.commentIndex). */
	Hashtable comments = new Hashtable();
	/** SheetChart list. */
	ArrayList charts = new ArrayList();
	/** SheetRule list the reader found. */
	ArrayList validations = new ArrayList();
	Object styles, drawing, hiddenCells;
	float scrollX, scrollY, scrollScale = 1;
	int firstRow, firstColumn, lastRow, frozenRows, frozenColumns;

	Worksheet(String name, short index, int[] colW, int[] rowH, Cell[][] cells, ArrayList pictures, ArrayList rules, Hashtable shapes, ArrayList notes, short rowCount, short columnCount) {
		this(colW, rowH, cells, pictures, rules, shapes, notes, rowCount, columnCount);
		this.name = name;
		this.index = index;
	}

	/** A sheet without name and index yet; a reader fills it. */
	Worksheet(int[] colW, int[] rowH, Cell[][] cells, ArrayList pictures, ArrayList rules, Hashtable shapes, ArrayList notes, short rowCount, short columnCount) {
		columnWidths = colW;
		rowHeights = rowH;
		this.cells = cells;
		this.pictures = pictures;
		this.rules = rules;
		this.shapes = shapes;
		this.notes = notes;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		StaticState.sheets.put(colW, this);
	}

	/** Keeps the shown sheet's state when the editor leaves it. */
	void saveState(int[] colW, int[] rowH, Cell[][] cells, float scrollX, float scrollY, float scrollScale, int firstRow, int firstColumn, int lastRow,
			int frozenRows, int frozenColumns, Object mergedRegions, Object hiddenCells, short rowCount, short columnCount) {
		if (colW != columnWidths) StaticState.sheets.remove(columnWidths);
		StaticState.sheets.put(columnWidths = colW, this);
		rowHeights = rowH;
		this.cells = cells;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
		this.scrollScale = scrollScale;
		this.firstRow = firstRow;
		this.firstColumn = firstColumn;
		this.lastRow = lastRow;
		this.frozenRows = frozenRows;
		this.frozenColumns = frozenColumns;
		if (mergedRegions instanceof ArrayList) this.mergedRegions = (ArrayList) mergedRegions;
		this.hiddenCells = hiddenCells;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
	}

	/** An empty sheet: default sizes, no cells, no objects. */
	void initBlank() {
		Arrays.fill(columnWidths, COLUMN_WIDTH);
		Arrays.fill(rowHeights, ROW_HEIGHT);
		columnWidths[0] = HEADER_WIDTH;
		for (Cell[] row : cells) Arrays.fill(row, null);
		for (java.util.Collection l : new java.util.Collection[] {pictures, rules, notes, linkers, mergedRegions, charts, validations}) if (l != null) l.clear();
		for (Hashtable t : new Hashtable[] {shapes, hyperlinks, comments}) if (t != null) t.clear();
		scrollX = scrollY = firstRow = firstColumn = frozenRows = frozenColumns = 0;
		changed = layoutChanged = true;
	}

	/** Drops the cells and objects. */
	void release() {
		StaticState.sheets.remove(columnWidths);
		cells = null;
		pictures = rules = notes = linkers = mergedRegions = charts = validations = null;
		shapes = hyperlinks = comments = null;
		drawing = styles = hiddenCells = null;
	}

	/** Pixels of a POI column width (1/256 of a character). */
	static int widthPx(int poiWidth) {
		return Math.round(poiWidth / 16f);
	}

	/** Pixels of a POI row height (twips). */
	static int heightPx(int twips) {
		return Math.round(twips / 7.5f);
	}
}
