/*
 * Keeps the shown sheet as a Cell array and mirrors each change into the POI sheet at sheetIndex,
 * where formulas are evaluated. SheetLinker entries keyed row * 64 + column record the cells each
 * formula reads, so put stores a value, writes it to POI, gathers the formulas that depend on it
 * and evaluates only those. Sizes are stored already zoomed, and positions turns them into the
 * cumulative offsets that hit tests, scrolling and drawing all read. Every load method ends in
 * show, which resets the selection and takes the stored state from the sheet's Worksheet. onDraw
 * splits the grid into four panes around the frozen rows and columns and records the visible range
 * that SheetSwitchThread stores.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * The spreadsheet grid: draws the cells with their headers, scrolls and zooms, selects cells, ranges and
 * whole rows or columns, stores typed values and formulas and evaluates the formulas with POI over the
 * workbook's HSSF copy of the sheet. Sizes are zoomed while shown; index 0 of the size arrays holds the header.
 */
public class SheetView extends View {
    /**
     * Sizes at zoom 1. fillSizes gives them to sizes of 0, and insertRow and insertColumn give
     * them, zoomed, to a new row or column.
     */
    static final int DEFAULT_WIDTH = Worksheet.COLUMN_WIDTH, DEFAULT_HEIGHT = Worksheet.ROW_HEIGHT;

    /**
     * Asked to commit its pending input (simulateTap) before the selection moves, then told of the
     * newly selected cell (applyCell).
     */
    public final CellUpdateCallback formulaBar;
    public XlsWorkbook workbook;
    /** The shown sheet's cells (what ClipboardData copies from and pastes into). */
    public Object sheet;
    /** The shown sheet's Worksheet, when the editor has made one. */
    Worksheet worksheet;
    /**
     * Indexed [row][column] from 0. A null entry is an empty cell; cell() creates it on demand.
     */
    public Cell[][] cells;
    /**
     * rowCount and columnCount bound every loop over cells; sheetIndex picks the POI sheet that
     * every write and evaluation goes to.
     */
    public short rowCount, columnCount, sheetIndex;
    /**
     * The width and height arrays are indexed by column or row + 1 (index 0 is the header) and
     * hold zoomed pixels. The position arrays are indexed from 0 and leave out the header, so
     * colPositions[c] is column c's left edge and colPositions[columnCount] is the grid's width.
     */
    public int[] columnWidths, rowHeights, colPositions, rowPositions;
    /**
     * zoom is the factor the stored sizes carry now; onDraw copies it into scrollScale for the
     * state a sheet switch stores.
     */
    public float zoom = 1.0f, scrollScale = 1.0f;
    public String sheetName, defaultName;
    /**
     * The cell the input bar edits; when a merged area is tapped, the area's top-left cell.
     */
    public short selectedRow, selectedColumn;
    /**
     * selectionMode is on for a range of several cells or a whole row or column. selecting and
     * resizing last from a press to its lift or cancel.
     */
    public boolean selectionMode, hasSelection, selecting, resizing, rowHeaderSelected, columnHeaderSelected;
    /** Selected range, ends inclusive; the area fields hold a range of several cells with exclusive ends (empty for one cell). */
    public int startRow, startCol, endRow, endCol, areaStartRow, areaStartCol, areaEndRow, areaEndCol;
    /**
     * Scroll offsets in zoomed pixels, applied only to rows and columns past the frozen ones.
     */
    public int scrollX, scrollY;
    /**
     * onDraw writes firstRow, firstColumn and lastRow as the visible range. The frozen counts are
     * the rows above and the columns left of the freeze lines.
     */
    public short firstRow, firstColumn, lastRow, frozenRows, frozenColumns;
    /**
     * Derived from the two frozen counts: rows only, columns only, or both.
     */
    public boolean freezePanes, freezeRows, freezeColumns;
    public ArrayList<CellRangeAddress> mergedRegions = new ArrayList<>();
    public Object hiddenCells;
    public Hashtable<Short, CellComment> comments = new Hashtable<>();
    /** Borders by cell key: {sides (1 left, 2 top, 4 right, 8 bottom), width, colour}; the Worksheet keeps them as its styles. */
    public Hashtable<Integer, int[]> borders = new Hashtable<>();
    /**
     * changed() sets this to false on any edit.
     */
    public boolean saved = true;
    /** The link of each formula cell of the shown sheet, by key row * 64 + column. */
    final Hashtable<Integer, SheetLinker> linkers = new Hashtable<>();
    /**
     * The chart whose title the input bar edits, outlined in blue; null when none is picked.
     */
    public SheetChart chart;
    public ArrayList charts = new ArrayList(), pictures = new ArrayList();
    public Object drawing, saveOptions;
    /**
     * Made on first use and made again when the workbook's POI book is replaced, so results never
     * come from another book's evaluator.
     */
    private FormulaEvaluator evaluator;
    private Workbook evaluatorBook;
    private final Paint paint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keyed by font name plus style flags, so each font file is read once per view.
     */
    private final HashMap<String, Typeface> typefaces = new HashMap<>();
    private final ScaleGestureDetector scaler;
    /**
     * down is the press (for the 10-pixel tap threshold); last is the previous event (for the step
     * of a scroll or resize).
     */
    private float downX, downY, lastX, lastY;
    private boolean moved;
    /**
     * Positive: the index into columnWidths (column + 1). Negative: minus the index into
     * rowHeights.
     */
    private int resizeIndex;

    public SheetView(Context context, XlsWorkbook workbook, CellUpdateCallback callback) {
        super(context);
        this.workbook = workbook;
        formulaBar = callback;
        sheetName = defaultName = "New Sheet";
        // A blank sheet of 255 rows and 52 columns. The size arrays have one more slot for the
        // header and start as zeros, so fillSizes fills them with defaults.
        sheet = cells = new Cell[255][52];
        rowCount = 255;
        columnCount = 52;
        columnWidths = new int[53];
        rowHeights = new int[256];
        fillSizes();
        // Selects A1 as a one-cell range.
        collapse();
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // steps of a tenth at least, so that rounding the sizes does not add up
                if (Math.abs(d.getScaleFactor() - 1) < 0.1f) {
                    // Returning false leaves the detector to keep growing the factor from the last
                    // handled step, so a slow pinch still zooms once it passes 10%.
                    return false;
                }
                // The factor is relative to the last handled step, so steps multiply; setZoom
                // clamps the result.
                setZoom(zoom * d.getScaleFactor());
                return true;
            }
        });
        setFocusable(true);
    }

    // ---- sheets ----

    /** The view's current sheet as a Worksheet. */
    public Worksheet getWorksheet() {
        // Each call makes a new Worksheet and keeps it in worksheet, so later edits mark that one
        // changed. Rules, shapes and notes start empty.
        worksheet = new Worksheet(sheetName, sheetIndex, columnWidths, rowHeights, cells, pictures, new ArrayList(), new Hashtable(), new ArrayList(), rowCount, columnCount);
        worksheet.mergedRegions = mergedRegions;
        worksheet.comments = comments;
        worksheet.charts = charts;
        // The border table serves as the sheet's styles.
        worksheet.styles = borders;
        return worksheet;
    }

    /** Shows a new, empty sheet. */
    public void createSheet(short index, String name, int[] colW, int[] rowH, Cell[][] sheetCells, ArrayList pictures, ArrayList rules, Hashtable shapes, boolean changed, boolean layoutChanged, ArrayList notes, XlsWorkbook wb, Object pageSetup, Object panes, Object ranges, Object options) {
        // Takes the same path as loadSheet.
        loadSheet(index, name, colW, rowH, sheetCells, pictures, rules, shapes, changed, layoutChanged, notes, wb, pageSetup, panes, ranges, options);
    }

    /** Shows a stored sheet (sheet switching). */
    public void loadSheet(short index, String name, int[] colW, int[] rowH, Cell[][] sheetCells, ArrayList pictures, ArrayList rules, Hashtable shapes, boolean changed, boolean layoutChanged, ArrayList notes, XlsWorkbook wb, Object pageSetup, Object panes, Object ranges, Object options) {
        // Of the arguments, only the index, name, cells, sizes, workbook and pictures are read.
        // The counts come from the cell array, which must hold at least one row.
        sheetIndex = index;
        show(sheetCells, name, (short) sheetCells.length, (short) sheetCells[0].length, colW, rowH, wb, null, null, pictures);
    }

    /** Shows a sheet read from an .xls file. */
    public void loadSheet(Cell[][] sheetCells, String name, short rows, short cols, int[] colW, Object linkers, int[] rowH, Object merged, Object hyperlinks, Object sheetComments, Object pictures, XlsWorkbook wb, Object charts, Object styles, Object validations, Object sheetDrawing) {
        // A sheet read from a file is shown as sheet 0 of the workbook.
        sheetIndex = 0;
        show(sheetCells, name, rows, cols, colW, rowH, wb, merged, sheetComments, pictures);
        // The file's charts replace the ones show took from the Worksheet only when a list is
        // given.
        if (charts instanceof ArrayList) {
            this.charts = (ArrayList) charts;
        }
        drawing = sheetDrawing;
    }

    /** Shows a sheet read from an .xlsx file; its values go into the workbook so formulas can be evaluated. */
    public void loadXlsxSheet(Cell[][] sheetCells, String name, short rows, short cols, int[] colW, Object linkers, int[] rowH, Object merged, Object hyperlinks, Object sheetComments, Object pictures, XlsWorkbook wb, Object charts, Object styles, Object validations, Object sheetDrawing) {
        // The values reach the POI workbook through show's recalculate, which writes every cell.
        loadSheet(sheetCells, name, rows, cols, colW, linkers, rowH, merged, hyperlinks, sheetComments, pictures, wb, charts, styles, validations, sheetDrawing);
    }

    /** Registers a further sheet read from a file: it is added to the workbook with its values. */
    public void addSheet(Worksheet ws) {
        Workbook wb = workbook.poiWorkbook;
        // Added under the Worksheet's own name. Left to poiSheet, a missing sheet would take the
        // shown sheet's name or a "Sheet" number.
        if (wb.getNumberOfSheets() <= ws.index) {
            workbook.addSheet(ws.name);
        }
        Sheet s = poiSheet(ws.index);
        for (int r = 0; r < ws.cells.length; r++) {
            for (int c = 0; c < ws.cells[r].length; c++) {
                if (ws.cells[r][c] != null) {
                    // A formula cell goes in as a formula; one POI rejects is stored as its text
                    // (see write).
                    write(s, ws.cells[r][c], r, c);
                }
            }
        }
    }

    /** Shows a sheet; its merged areas, comments, charts and view state come from its Worksheet when there is one. */
    private void show(Cell[][] sheetCells, String name, short rows, short cols, int[] colW, int[] rowH, XlsWorkbook wb, Object merged, Object sheetComments, Object sheetPictures) {
        // The old size arrays may belong to a stored Worksheet, so they go back to zoom 1 first.
        // The new arrays are zoomed at the end.
        if (zoom != 1.0f && columnWidths != null && columnWidths != colW) {
            scaleSizes(1.0f / zoom);
        }
        sheet = cells = sheetCells;
        sheetName = defaultName = name;
        rowCount = rows;
        columnCount = cols;
        columnWidths = colW;
        rowHeights = rowH;
        if (wb != null) {
            workbook = wb;
        }
        // A stored Worksheet is looked up by the very colW array it holds. Without one, every
        // state below starts empty or at zero.
        worksheet = StaticState.sheets.get(colW);
        Worksheet ws = worksheet;
        // Linkers cover the shown sheet only; recalculate rebuilds them from the cells' formulas.
        linkers.clear();
        // Shares the Worksheet's border table, or makes a new table its styles, so setBorder's
        // changes stay with the sheet.
        borders = ws != null && ws.styles instanceof Hashtable ? (Hashtable) ws.styles : new Hashtable<>();
        if (ws != null) {
            ws.styles = borders;
        }
        // Merges and comments given by the caller come before the Worksheet's, and both fall back
        // to empty.
        mergedRegions = (ArrayList) (merged instanceof ArrayList ? merged : ws != null && ws.mergedRegions != null ? ws.mergedRegions : new ArrayList());
        comments = (Hashtable) (sheetComments instanceof Hashtable ? sheetComments : ws != null && ws.comments != null ? ws.comments : new Hashtable());
        // Pictures come only from the argument; a value that is not a list gives none.
        pictures = sheetPictures instanceof ArrayList ? (ArrayList) sheetPictures : new ArrayList();
        charts = ws != null && ws.charts != null ? ws.charts : new ArrayList();
        chart = null;
        // Freeze counts and scroll come back from the Worksheet. The three freeze flags are
        // derived from the counts as in freeze().
        frozenRows = (short) (ws == null ? 0 : ws.frozenRows);
        frozenColumns = (short) (ws == null ? 0 : ws.frozenColumns);
        freezeRows = frozenRows > 0 && frozenColumns == 0;
        freezeColumns = frozenColumns > 0 && frozenRows == 0;
        freezePanes = frozenRows > 0 && frozenColumns > 0;
        scrollX = ws == null ? 0 : (int) ws.scrollX;
        scrollY = ws == null ? 0 : (int) ws.scrollY;
        // The selection returns to A1 on every sheet shown.
        selectedRow = selectedColumn = 0;
        collapse();
        // Also rebuilds the positions from the new arrays, at zoom 1 until scaleSizes below.
        fillSizes();
        if (zoom != 1.0f) {
            scaleSizes(zoom);
        }
        // Writes every cell into the POI sheet and evaluates every formula, so results cached in
        // the file are replaced wherever POI can evaluate them.
        recalculate();
    }

    /** Sizes of 0 (a blank sheet) get the default width and height (at zoom 1). */
    private void fillSizes() {
        // Index 0 is the header: the row header takes HEADER_WIDTH and the column header the
        // default row height.
        columnWidths[0] = columnWidths[0] > 0 ? columnWidths[0] : Worksheet.HEADER_WIDTH;
        rowHeights[0] = rowHeights[0] > 0 ? rowHeights[0] : DEFAULT_HEIGHT;
        for (int i = 1; i < columnWidths.length; i++) {
            if (columnWidths[i] <= 0) {
                columnWidths[i] = DEFAULT_WIDTH;
            }
        }
        for (int i = 1; i < rowHeights.length; i++) {
            if (rowHeights[i] <= 0) {
                rowHeights[i] = DEFAULT_HEIGHT;
            }
        }
        positions();
    }

    /**
     * Cumulative edges: colPositions[c + 1] = colPositions[c] + columnWidths[c + 1]. For example,
     * widths 40 (header), 100 and 80 give positions 0, 100 and 180. Any change to a size or count
     * needs this call again, since hit tests, drawing and scroll limits read only the positions.
     */
    private void positions() {
        // New arrays each time; onDraw skips a frame whose arrays do not match the counts.
        colPositions = new int[columnCount + 1];
        rowPositions = new int[rowCount + 1];
        for (int c = 0; c < columnCount; c++) {
            colPositions[c + 1] = colPositions[c] + columnWidths[c + 1];
        }
        for (int r = 0; r < rowCount; r++) {
            rowPositions[r + 1] = rowPositions[r] + rowHeights[r + 1];
        }
    }

    /**
     * After a load: positions are rebuilt, the scroll is clamped to the new size and a redraw is
     * posted, which works from any thread.
     */
    public void refreshSheet() {
        positions();
        clamp();
        postInvalidate();
    }

    /**
     * Also returns the scroll to the top-left and asks for a new layout.
     */
    public void resetLayout() {
        scrollX = scrollY = 0;
        refreshSheet();
        requestLayout();
    }

    /** Re-evaluates the formulas and redraws (after a load or a change of names). */
    public void refresh() {
        // Unlike refreshSheet, leaves the scroll as it is. A redraw is posted only when there are
        // formulas, since evaluate returns early on an empty list.
        positions();
        recalculate();
    }

    /**
     * Drops the sheet's data and the evaluator; onDraw draws nothing and onTouchEvent declines
     * events while cells is null.
     */
    public void release() {
        cells = null;
        comments = null;
        mergedRegions = null;
        linkers.clear();
        evaluator = null;
        evaluatorBook = null;
        typefaces.clear();
    }

    // ---- cell content and formulas ----

    /** Stores the typed value or formula and its background colour. */
    public void setCell(CharSequence value, int bgColor, short row, short col) {
        // The value is stored first, then the colour. -1 means no colour, so an empty cell gets no
        // Cell for it, but any other colour creates the cell.
        put(value, row, col);
        Cell cell = cells[row][col];
        if (cell == null ? bgColor != -1 : cell.bgColor != bgColor) {
            cell(row, col).bgColor = bgColor;
            changed();
        }
        postInvalidate();
    }

    /** Stores text as the cell's content (after a format change or a date entry). */
    public void setCellText(CharSequence text, Object style, short row, short col) {
        // Goes through put like typed input, so text equal to what the cell holds or shows changes
        // nothing.
        put(text, row, col);
        postInvalidate();
    }

    /** Stores the content again after a style change. */
    public void updateCell(CharSequence valueOrFormula, Object style, short row, short col) {
        // Unlike setCellText, marks the sheet changed even when put found the content unchanged.
        put(valueOrFormula, row, col);
        changed();
        postInvalidate();
    }

    /** Takes a formula read from a file ("=A1+A2"); value is its cached result. The input bar shows the formula. */
    public void registerFormula(CharSequence formula, CharSequence value, short row, short col) {
        // Creates the cell when missing; a formula may be read before any value.
        Cell cell = cell(row, col);
        String f = formula.toString();
        // The formula keeps its "=" and is what the input bar shows: "A1+A2" becomes "=A1+A2".
        cell.formula = cell.displayText = f.startsWith("=") ? f : "=" + f;
        // The cached result stays as the value until an evaluation replaces it.
        if (value != null) {
            cell.value = value.toString();
        }
        try {
            // POI takes the formula without "=". A formula it cannot parse throws here, and then
            // no linker is made.
            poiCell(row, col, true).setCellFormula(cell.formula.substring(1));
            // The key is unique while columns stay below 64 (a blank sheet has 52); B3 is 2 * 64 +
            // 1 = 129.
            linkers.put(row * 64 + col, new SheetLinker(row, col, cell.formula));
        } catch (Throwable e) {
            // not linked yet (a sheet it names is still loading) or never: the cell keeps its read result
        }
    }

    /** Writes every cell into the workbook again and evaluates every formula. */
    public void recalculate() {
        // Nothing to do before a workbook is set or after release.
        if (workbook == null || cells == null) {
            return;
        }
        syncAll();
        // Every formula of the sheet, in the table's order; POI's evaluator works out any formula
        // that a formula reads by itself.
        evaluate(new ArrayList<>(linkers.values()));
    }

    private void evaluate(ArrayList<SheetLinker> list) {
        if (list.isEmpty()) {
            return;
        }
        FormulaEvaluator ev = evaluator();
        // Cached results go first, since POI cells have been written since the last evaluation.
        ev.clearAllCachedResultValues();
        for (SheetLinker l : list) {
            // Skips a linker whose cell has been cleared or no longer holds a formula.
            Cell cell = cells[l.row][l.column];
            if (cell == null || cell.formula == null) {
                continue;
            }
            try {
                // The result is kept as text: numbers through number(), booleans as TRUE or FALSE,
                // errors by their code such as #DIV/0!.
                cell.value = text(ev.evaluate(poiCell(l.row, l.column, true)));
            } catch (Throwable e) {
                // a function POI cannot evaluate keeps the result read from the file
                cell.value = cell.value == null ? "#VALUE!" : cell.value;
            }
        }
        postInvalidate();
    }

    /** The formulas that read the cell, and those that read them, and so on. */
    private ArrayList<SheetLinker> dependants(int r, int c) {
        ArrayList<SheetLinker> found = new ArrayList<>();
        ArrayList<int[]> todo = new ArrayList<>();
        todo.add(new int[]{r, c});
        for (int i = 0; i < todo.size() && found.size() < linkers.size(); i++) {
            int[] p = todo.get(i);
            for (SheetLinker l : linkers.values()) {
                // A reference counts when it names no sheet or names this sheet, compared ignoring
                // case.
                if (!found.contains(l) && (l.dependsOn(null, p[0], p[1]) || l.dependsOn(sheetName, p[0], p[1]))) {
                    found.add(l);
                    todo.add(new int[]{l.row, l.column});
                }
            }
        }
        return found;
    }

    /**
     * Puts text into a cell: "=..." is a formula (one POI cannot parse is kept as text), otherwise a number
     * or text; the cell and its dependants are evaluated. Text equal to what the cell holds or shows (a
     * formula's result too) changes nothing. Returns whether it changed.
     */
    private boolean put(CharSequence text, int r, int c) {
        String s = text == null ? "" : text.toString();
        Cell cell = cells[r][c];
        // Unchanged when an empty cell gets empty text, or the text equals the value, the formula
        // or the non-empty shown text. For example, a formula cell showing 42 given "42" or its
        // own formula changes nothing.
        if (cell == null ? s.length() == 0 : s.equals(cell.value == null ? "" : cell.value) || s.equals(cell.formula) || s.equals(cell.displayText) && s.length() > 0) {
            // the format may have changed: the shown text follows it, a formula gets its result again
            if (cell != null && cell.formula == null) {
                cell.displayText = CellFormat.display(cell.value, cell.formatIndex);
            } else if (cell != null && linkers.containsKey(r * 64 + c)) {
                // Only that formula is evaluated again; its dependants are left as they are.
                evaluate(new ArrayList<>(Collections.singletonList(linkers.get(r * 64 + c))));
            }
            return false;
        }
        cell = cell(r, c);
        // The old linker goes first, so text that replaces a formula is no longer evaluated as
        // one.
        linkers.remove(r * 64 + c);
        cell.formula = null;
        // Empty text clears the value but keeps the Cell with its formatting.
        cell.value = s.length() == 0 ? null : s;
        cell.displayText = CellFormat.display(cell.value, cell.formatIndex);
        ArrayList<SheetLinker> todo = new ArrayList<>();
        // A lone "=" is text, and a cell with format index 49 keeps "=..." as text; other text
        // starting with "=" is tried as a formula.
        if (s.length() > 1 && s.charAt(0) == '=' && cell.formatIndex != 49) {
            try {
                // POI parses the formula here; only when that works does the cell become a formula
                // with a linker.
                poiCell(r, c, true).setCellFormula(s.substring(1));
                cell.formula = cell.displayText = s;
                SheetLinker l = new SheetLinker((short) r, (short) c, s);
                linkers.put(r * 64 + c, l);
                todo.add(l);
            } catch (RuntimeException e) {
                // A rejected formula stays in the cell as plain text and is written that way
                // below.
                Toast.makeText(getContext(), "Invalid formula", Toast.LENGTH_LONG).show();
            }
        }
        if (cell.formula == null) {
            // A formula is already set in POI by setCellFormula, so only values are written here.
            write(poiSheet(sheetIndex), cell, r, c);
        }
        // The cell's own formula comes first, then every formula that reads the cell, directly or
        // through others.
        todo.addAll(dependants(r, c));
        evaluate(todo);
        changed();
        return true;
    }

    /**
     * Marks the view unsaved and the Worksheet (made by getWorksheet or found by show) changed.
     */
    void changed() {
        saved = false;
        if (worksheet != null) {
            worksheet.changed = true;
        }
    }

    /** Cell at row and column, created when missing. */
    Cell cell(int r, int c) {
        if (cells[r][c] == null) {
            // Cell's constructor takes the column before the row.
            cells[r][c] = new Cell((short) c, (short) r);
        }
        return cells[r][c];
    }

    private Sheet poiSheet(int index) {
        Workbook wb = workbook.poiWorkbook;
        while (wb.getNumberOfSheets() <= index) {
            // Adds sheets until index exists. The sheet at exactly index takes the shown sheet's
            // name when no sheet has it. The others, and any sheet whose name is taken, get
            // "Sheet" and their number from 1, such as "Sheet3" for index 2.
            wb.createSheet(wb.getNumberOfSheets() == index && sheetName != null && wb.getSheet(sheetName) == null ? sheetName : "Sheet" + (wb.getNumberOfSheets() + 1));
        }
        return wb.getSheetAt(index);
    }

    /**
     * With create false, returns null for a missing row or cell instead of making one; shifted
     * reads formulas that way without adding cells.
     */
    private org.apache.poi.ss.usermodel.Cell poiCell(int r, int c, boolean create) {
        Sheet s = poiSheet(sheetIndex);
        Row row = s.getRow(r);
        if (row == null) {
            if (!create) {
                return null;
            }
            row = s.createRow(r);
        }
        org.apache.poi.ss.usermodel.Cell pc = row.getCell(c);
        return pc == null && create ? row.createCell(c) : pc;
    }

    /** Writes a cell's content into a POI sheet: formula, number or text; an empty cell is removed. */
    private static void write(Sheet s, Cell cell, int r, int c) {
        Row row = s.getRow(r);
        String v = cell == null || cell.value == null ? null : cell.value;
        // No cell, or an empty cell without a formula, removes the POI cell, so formulas read it
        // as blank.
        if (cell == null || cell.formula == null && (v == null || v.length() == 0)) {
            if (row != null && row.getCell(c) != null) {
                row.removeCell(row.getCell(c));
            }
            return;
        }
        // Gives the existing POI cell, or a new blank one.
        org.apache.poi.ss.usermodel.Cell pc = (row == null ? s.createRow(r) : row).getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        try {
            if (cell.formula != null) {
                pc.setCellFormula(cell.formula.substring(1));
            } else if (cell.formatIndex != 49 && CellFormat.isNumber(v.trim())) {
                // Text that reads as a number is stored as a number (except under format 49), so
                // arithmetic formulas can use it: " 12.5 " becomes 12.5.
                pc.setCellValue(Double.parseDouble(v.trim()));
            } else {
                pc.setCellValue(v);
            }
        } catch (Throwable e) {
            // A formula or number POI rejects is stored as its raw text instead.
            pc.setCellValue(v);
        }
    }

    /** Writes the shown sheet's cells into the workbook and links its formulas. */
    private void syncAll() {
        if (workbook == null) {
            return;
        }
        Sheet s = poiSheet(sheetIndex);
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                Cell cell = cells[r][c];
                if (cell != null && cell.formula != null) {
                    // A formula cell is registered again only when it has no linker or its text
                    // changed (after shifted rewrote it, say), and it keeps its result until
                    // evaluated.
                    if (!linkers.containsKey(r * 64 + c) || !linkers.get(r * 64 + c).formula.equals(cell.formula)) {
                        registerFormula(cell.formula, cell.value, (short) r, (short) c);
                    }
                } else {
                    // A cell without a formula loses any old linker and is written, or its POI
                    // cell removed. Empty cells in rows POI lacks are skipped.
                    linkers.remove(r * 64 + c);
                    if (cell != null || s.getRow(r) != null) {
                        write(s, cell, r, c);
                    }
                }
            }
        }
    }

    private FormulaEvaluator evaluator() {
        // Compared by identity: a new POI workbook gets a new evaluator.
        if (evaluator == null || evaluatorBook != workbook.poiWorkbook) {
            evaluatorBook = workbook.poiWorkbook;
            evaluator = evaluatorBook.getCreationHelper().createFormulaEvaluator();
        }
        return evaluator;
    }

    static String text(CellValue v) {
        if (v == null) {
            return "";
        }
        switch (v.getCellType()) {
            case NUMERIC:
                return number(v.getNumberValue());
            case STRING:
                return v.getStringValue();
            case BOOLEAN:
                return v.getBooleanValue() ? "TRUE" : "FALSE";
            case ERROR:
                // Errors show as their Excel code, such as #REF! or #DIV/0!.
                return FormulaError.forInt(v.getErrorValue()).getString();
            default:
                return "";
        }
    }

    /**
     * Rounds to 12 significant digits and drops trailing zeros, so 0.1 + 0.2 (0.30000000000000004)
     * shows as 0.3 and 2.50 as 2.5. toPlainString writes large values out in full: 1e20 gives
     * 100000000000000000000.
     */
    static String number(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return "#NUM!";
        }
        return BigDecimal.valueOf(d).round(new MathContext(12)).stripTrailingZeros().toPlainString();
    }

    // ---- labels ----

    /** "B3" for the selected cell. */
    public String getIndex() {
        return columnName(selectedColumn) + rowName(selectedRow);
    }

    public String columnName(short col) {
        // 0 to 25 give A to Z. Higher columns take two letters, the first from col / 26 - 1 and
        // the second from col % 26: 27 gives "AB" and 51 gives "AZ".
        return col < 26 ? String.valueOf((char) ('A' + col)) : String.valueOf((char) ('A' + col / 26 - 1)) + (char) ('A' + col % 26);
    }

    public String rowName(short row) {
        // Rows count from 0 in the code and from 1 in labels.
        return String.valueOf(row + 1);
    }

    public String colLabel(int col) {
        return columnName((short) col);
    }

    public String rowLabel(int row) {
        return rowName((short) row);
    }

    /**
     * Rows 1 to 3 with columns 0 to 1 give "A2:B4".
     */
    private String rangeName() {
        return colLabel(startCol) + rowLabel(startRow) + ":" + colLabel(endCol) + rowLabel(endRow);
    }

    // ---- selection ----

    /** Collapses the range onto the selected cell. */
    private void collapse() {
        // The flags for a range and for a whole row or column go off.
        setRange(selectedRow, selectedColumn, selectedRow, selectedColumn);
        selectionMode = rowHeaderSelected = columnHeaderSelected = false;
    }

    private void setRange(int r1, int c1, int r2, int c2) {
        // Corners are stored sorted, whatever order they come in. One cell gives an empty area
        // (ends equal to the start); otherwise the area ends one past the last row and column, so
        // B2 to C3 gives areaEndRow 3 and areaEndCol 3.
        startRow = areaStartRow = Math.min(r1, r2);
        startCol = areaStartCol = Math.min(c1, c2);
        endRow = Math.max(r1, r2);
        endCol = Math.max(c1, c2);
        boolean one = startRow == endRow && startCol == endCol;
        areaEndRow = one ? startRow : endRow + 1;
        areaEndCol = one ? startCol : endCol + 1;
        hasSelection = true;
    }

    public void updateSelection() {
        collapse();
        // Scrolls so that the selected cell is in view.
        reveal(selectedRow, selectedColumn);
        postInvalidate();
    }

    public void clearSelection() {
        collapse();
    }

    /** Commits the input bar into the old cell, then selects a cell and reports it. */
    public void selectCell(short row, short col) {
        // Commits the pending input while the old cell is still the selected one.
        formulaBar.simulateTap();
        CellRangeAddress m = merged(row, col);
        // A tap anywhere in a merged area selects its top-left cell, which holds the area's
        // content.
        selectedRow = (short) (m == null ? row : m.getFirstRow());
        selectedColumn = (short) (m == null ? col : m.getFirstColumn());
        collapse();
        formulaBar.applyCell(cells[selectedRow][selectedColumn], getIndex());
        invalidate();
    }

    /** Selects the cells between the selected cell and (row, col). */
    public void selectRange(short row, short col) {
        rowHeaderSelected = columnHeaderSelected = false;
        // The selected cell stays the anchor, so a drag can grow the range in any direction.
        setRange(selectedRow, selectedColumn, row, col);
        // Dragging back onto the anchor alone ends range mode.
        selectionMode = startRow != endRow || startCol != endCol;
        formulaBar.applyCell(cells[selectedRow][selectedColumn], selectionMode ? rangeName() : getIndex());
        invalidate();
    }

    /** Selects a whole row (column < 0) or a whole column (row < 0). */
    public void selectHeader(short row, short col) {
        formulaBar.simulateTap();
        // The anchor becomes the row's first column or the column's first row, so the bar shows A5
        // or C1.
        selectedRow = (short) Math.max(row, 0);
        selectedColumn = (short) Math.max(col, 0);
        // row < 0 means a column header was tapped, so the range covers every row of that column.
        if (row < 0) {
            setRange(0, col, rowCount - 1, col);
        } else {
            setRange(row, 0, row, columnCount - 1);
        }
        columnHeaderSelected = row < 0;
        rowHeaderSelected = col < 0;
        selectionMode = true;
        formulaBar.applyCell(cells[selectedRow][selectedColumn], rangeName());
        invalidate();
    }

    private void reveal(int r, int c) {
        // Counts only the area right of and below the headers; before layout (size 0) nothing
        // scrolls.
        int w = getWidth() - hw(), h = getHeight() - hh();
        if (w <= 0 || h <= 0 || colPositions == null) {
            return;
        }
        // Frozen rows and columns never scroll, so only cells past them are brought into view. A
        // cell hidden under the frozen part scrolls to its edge, and one past the far edge scrolls
        // to the view's edge.
        if (c >= frozenColumns) {
            if (colPositions[c] - scrollX < colPositions[frozenColumns]) {
                scrollX = colPositions[c] - colPositions[frozenColumns];
            } else if (colPositions[c + 1] - scrollX > w) {
                scrollX = colPositions[c + 1] - w;
            }
        }
        if (r >= frozenRows) {
            if (rowPositions[r] - scrollY < rowPositions[frozenRows]) {
                scrollY = rowPositions[r] - rowPositions[frozenRows];
            } else if (rowPositions[r + 1] - scrollY > h) {
                scrollY = rowPositions[r + 1] - h;
            }
        }
        clamp();
    }

    private void clamp() {
        if (colPositions == null) {
            return;
        }
        // Scroll runs from 0 to the grid's size minus the visible area. A grid smaller than the
        // view gets a negative limit, which clamps to 0, so it cannot scroll.
        scrollX = Math.max(0, Math.min(scrollX, colPositions[columnCount] - Math.max(0, getWidth() - hw())));
        scrollY = Math.max(0, Math.min(scrollY, rowPositions[rowCount] - Math.max(0, getHeight() - hh())));
    }

    /**
     * A zoom-1 size in zoomed pixels.
     */
    private int head(int size) {
        return (int) (size * zoom);
    }

    /** Width of the row header and height of the column header, zoomed. */
    private int hw() {
        return (int) (columnWidths[0] * zoom);
    }

    private int hh() {
        return (int) (rowHeights[0] * zoom);
    }

    /** Column under screen x: -1 in the row header, -2 past the last column. */
    int columnAt(float x) {
        int hw = hw();
        if (x < hw) {
            return -1;
        }
        float cx = x - hw;
        // Checked before scrolling: unscrolled frozen columns end at colPositions[frozenColumns].
        if (cx >= colPositions[frozenColumns]) {
            cx += scrollX;
        }
        int i = Arrays.binarySearch(colPositions, (int) cx);
        // binarySearch returns an exact edge as its own column and otherwise -(insertion point) -
        // 1, from which -i - 2 is the column starting before x. With positions 0, 100 and 180, x =
        // 130 gives -3 and so column 1.
        i = i >= 0 ? i : -i - 2;
        return i >= columnCount ? -2 : i;
    }

    /** Row under screen y: -1 in the column header, -2 past the last row. */
    int rowAt(float y) {
        int hh = hh();
        if (y < hh) {
            return -1;
        }
        float cy = y - hh;
        if (cy >= rowPositions[frozenRows]) {
            cy += scrollY;
        }
        int i = Arrays.binarySearch(rowPositions, (int) cy);
        i = i >= 0 ? i : -i - 2;
        return i >= rowCount ? -2 : i;
    }

    private int screenX(int c) {
        // Left edge of column c on screen: after the row header, and minus the scroll unless c is
        // frozen.
        return hw() + colPositions[c] - (c >= frozenColumns ? scrollX : 0);
    }

    private int screenY(int r) {
        return hh() + rowPositions[r] - (r >= frozenRows ? scrollY : 0);
    }

    /** Right edge of columns c1..c2 (lower edge of rows r1..r2 below), placed as c1 is. */
    private int endX(int c1, int c2) {
        // A span is measured from c1's place on screen, so it draws as one block even across the
        // freeze line; c2 + 1 is capped at the grid's edge.
        return screenX(c1) + colPositions[Math.min(c2 + 1, columnCount)] - colPositions[c1];
    }

    private int endY(int r1, int r2) {
        return screenY(r1) + rowPositions[Math.min(r2 + 1, rowCount)] - rowPositions[r1];
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (cells == null) {
            return false;
        }
        // The scale detector sees every event, so a pinch is tracked alongside the one-finger
        // handling below.
        scaler.onTouchEvent(e);
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                int r = rowAt(y), c = columnAt(x);
                // the edge of a header resizes its column or row; a drag from the selected cell extends the range
                if (r == -1 && c >= 0 && Math.abs(x - endX(c, c)) < 16) {
                    resizing = true;
                    // The index into columnWidths, one past the column; positive marks a column.
                    resizeIndex = c + 1;
                } else if (c == -1 && r >= 0 && Math.abs(y - endY(r, r)) < 12) {
                    resizing = true;
                    // Negative marks a row; its size is the index into rowHeights.
                    resizeIndex = -(r + 1);
                } else {
                    // Only a press on the selected cell starts a range drag; a drag from anywhere
                    // else scrolls.
                    selecting = r == selectedRow && c == selectedColumn && !rowHeaderSelected && !columnHeaderSelected;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Two fingers or a pinch mark the gesture as moved, so lifting selects nothing;
                // nothing scrolls meanwhile.
                if (e.getPointerCount() > 1 || scaler.isInProgress()) {
                    moved = true;
                    return true;
                }
                // A finger that stays within 10 pixels of its press still counts as a tap.
                if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10) {
                    moved = true;
                }
                if (!moved) {
                    return true;
                }
                if (resizing) {
                    int[] sizes = resizeIndex > 0 ? columnWidths : rowHeights;
                    int i = Math.abs(resizeIndex);
                    // Grows by the finger's travel since the last event and stops at 16 zoomed
                    // pixels; at zoom 2 a column cannot go below 32.
                    sizes[i] = Math.max(head(16), sizes[i] + (int) (resizeIndex > 0 ? x - lastX : y - lastY));
                    positions();
                    changed();
                } else if (selecting) {
                    // Points in a header or past the grid leave the range as it is.
                    int rr = rowAt(y), cc = columnAt(x);
                    if (rr >= 0 && cc >= 0) {
                        selectRange((short) rr, (short) cc);
                    }
                } else {
                    // Content follows the finger: moving right lowers scrollX.
                    scrollX -= (int) (x - lastX);
                    scrollY -= (int) (y - lastY);
                    clamp();
                }
                // Updated on every handled move, so each step counts the travel only once.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on a chart picks it, and the bar then edits that chart's title instead of
                // a cell.
                if (!moved && chartAt(x, y) != null) {
                    formulaBar.simulateTap();
                    chart = chartAt(x, y);
                    formulaBar.applyCell(null, "Chart Title");
                } else if (!moved) {
                    // A tap in the corner (both -1) or past the grid (-2) selects nothing.
                    int rr = rowAt(y), cc = columnAt(x);
                    if (rr >= 0 && cc >= 0) {
                        selectCell((short) rr, (short) cc);
                    } else if (rr == -1 && cc >= 0) {
                        selectHeader((short) -1, (short) cc);
                    } else if (cc == -1 && rr >= 0) {
                        selectHeader((short) rr, (short) -1);
                    }
                }
                resizing = selecting = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                resizing = selecting = false;
                return true;
        }
        return true;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        // a loader thread may be between a sheet's counts and its positions
        if (cells == null || colPositions == null || colPositions.length != columnCount + 1 || rowPositions.length != rowCount + 1) {
            return;
        }
        int w = getWidth(), h = getHeight(), hw = hw(), hh = hh();
        // Size of the frozen block in zoomed pixels; both are 0 when nothing is frozen, which
        // leaves three panes empty.
        int fw = colPositions[frozenColumns], fh = rowPositions[frozenRows];
        canvas.drawColor(Color.WHITE);
        // the four panes: scrolled, frozen rows, frozen columns, frozen corner
        pane(canvas, frozenRows, rowCount, frozenColumns, columnCount, hw + fw, hh + fh, w, h);
        pane(canvas, 0, frozenRows, frozenColumns, columnCount, hw + fw, hh, w, hh + fh);
        pane(canvas, frozenRows, rowCount, 0, frozenColumns, hw, hh + fh, hw + fw, h);
        pane(canvas, 0, frozenRows, 0, frozenColumns, hw, hh, hw + fw, hh + fh);
        // pictures and charts: each pane draws the part of them lying in it, placed as that pane scrolls
        for (int pane = 0; pane < 4; pane++) {
            // Pane 0 scrolls both ways, 1 across only (frozen rows), 2 down only (frozen columns),
            // 3 neither (frozen corner).
            boolean sx = pane < 2, sy = pane % 2 == 0;
            // A pane with no frozen part has no area and is skipped.
            if (!sx && fw == 0 || !sy && fh == 0) {
                continue;
            }
            canvas.save();
            canvas.clipRect(sx ? hw + fw : hw, sy ? hh + fh : hh, sx ? w : hw + fw, sy ? h : hh + fh);
            for (Object o : pictures) {
                if (o instanceof SheetPicture && ((SheetPicture) o).bitmap != null) {
                    SheetPicture p = (SheetPicture) o;
                    // The anchor is clamped into the grid, so a picture anchored past the last row
                    // or column is still drawn.
                    int c = Math.min(p.col1, columnCount - 1), r = Math.min(p.row1, rowCount - 1);
                    // col2 and row2 are exclusive ends, so the rectangle covers columns col1 to
                    // col2 - 1.
                    RectF rect = new RectF(screenX(c), screenY(r), endX(c, p.col2 - 1), endY(r, p.row2 - 1));
                    // screenX and screenY place the picture as its anchor scrolls; shift moves it
                    // to where this pane shows it, so a picture across the freeze line is drawn
                    // piece by piece, each piece in its own pane.
                    rect.offset(shift(sx, c >= frozenColumns, scrollX), shift(sy, r >= frozenRows, scrollY));
                    canvas.drawBitmap(p.bitmap, null, rect, null);
                }
            }
            for (Object o : charts) {
                SheetChart ch = (SheetChart) o;
                canvas.save();
                canvas.translate(shift(sx, ch.startCol >= frozenColumns, scrollX), shift(sy, Math.min(ch.startRow, rowCount - 1) >= frozenRows, scrollY));
                drawChart(canvas, ch);
                canvas.restore();
            }
            canvas.restore();
        }
        headers(canvas, w, h, hw, hh, fw, fh);
        // Read after drawing: the first unfrozen row and column on screen, and the last row on
        // screen (the last row of the grid when the view reaches past it).
        firstRow = (short) Math.max(0, rowAt(hh + fh + 1));
        firstColumn = (short) Math.max(0, columnAt(hw + fw + 1));
        int lr = rowAt(h - 1);
        lastRow = (short) (lr < 0 ? rowCount - 1 : lr);
        // Records the zoom that the stored scroll belongs to.
        scrollScale = zoom;
    }

    /** What moves an object placed as its (scrolled or frozen) anchor cell to where a pane that scrolls or not shows it. */
    private static int shift(boolean paneScrolls, boolean placedScrolled, int scroll) {
        // A scrolled anchor in a frozen pane had the scroll subtracted by screenX, but the pane
        // does not scroll, so it is added back; a frozen anchor in a scrolling pane has it
        // subtracted.
        return paneScrolls == placedScrolled ? 0 : placedScrolled ? scroll : -scroll;
    }

    private void pane(Canvas canvas, int r0, int r1, int c0, int c1, int left, int top, int right, int bottom) {
        // An empty pane (no frozen rows, say) or one with no room draws nothing.
        if (r0 >= r1 || c0 >= c1 || left >= right || top >= bottom) {
            return;
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        int rs = r0, cs = c0;
        // Skips to the first row and column whose far edge lies inside the pane, keeping at least
        // the last one.
        while (rs < r1 - 1 && endY(rs, rs) <= top) {
            rs++;
        }
        while (cs < c1 - 1 && endX(cs, cs) <= left) {
            cs++;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // fills and grid lines first, then the texts, which may run on over empty cells
        for (int pass = 0; pass < 2; pass++) {
            // Rows and columns stop at the pane's far edge.
            for (int r = rs; r < r1 && screenY(r) < bottom; r++) {
                for (int c = cs; c < c1 && screenX(c) < right; c++) {
                    int x = screenX(c), y = screenY(r), x2 = endX(c, c), y2 = endY(r, r);
                    Cell cell = cells[r][c];
                    if (pass == 1) {
                        // Merged areas are drawn once below, over their whole area, so their cells
                        // are skipped here.
                        if (cell != null && merged(r, c) == null) {
                            int xe = x2;
                            // Left-aligned text (alignment 1) may run on to the right over empty,
                            // unmerged cells up to the pane's edge; xe is how far its clip
                            // reaches.
                            for (int k = c + 1; cell.alignment == 1 && k < c1 && xe < right && (cells[r][k] == null || cells[r][k].value == null) && merged(r, k) == null; k++) {
                                xe = endX(k, k);
                            }
                            content(canvas, cell, x, y, x2, y2, xe);
                        }
                        continue;
                    }
                    // -1 means no fill.
                    if (cell != null && cell.bgColor != -1) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(cell.bgColor);
                        canvas.drawRect(x, y, x2, y2, paint);
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    // Grid lines go round every cell, filled or not.
                    paint.setColor(0xFFD0D0D0);
                    canvas.drawRect(x, y, x2, y2, paint);
                }
            }
        }
        // Each area is filled inside its lines, covering the inner grid lines, and its text is
        // laid over the whole area. Only areas whose top-left cell lies in this pane are drawn.
        for (CellRangeAddress m : mergedRegions) {
            if (m.getFirstRow() >= r0 && m.getFirstRow() < r1 && m.getFirstColumn() >= c0 && m.getFirstColumn() < c1) {
                int x = screenX(m.getFirstColumn()), y = screenY(m.getFirstRow());
                int x2 = endX(m.getFirstColumn(), m.getLastColumn()), y2 = endY(m.getFirstRow(), m.getLastRow());
                Cell cell = cells[m.getFirstRow()][m.getFirstColumn()];
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(cell != null && cell.bgColor != -1 ? cell.bgColor : Color.WHITE);
                canvas.drawRect(x + 1, y + 1, x2 - 1, y2 - 1, paint);
                if (cell != null) {
                    content(canvas, cell, x, y, x2, y2, x2);
                }
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        // Borders go over fills and grid lines; each key splits back into row k / 64 and column k
        // % 64.
        for (Integer k : borders.keySet()) {
            int r = k / 64, c = k % 64;
            if (r >= r0 && r < r1 && c >= c0 && c < c1) {
                border(canvas, borders.get(k), screenX(c), screenY(r), endX(c, c), endY(r, r));
            }
        }
        if (hasSelection) {
            paint.setStrokeWidth(3);
            paint.setColor(0xFF2060E0);
            // The range is filled and outlined, then the selected cell, or its whole merged area,
            // is outlined on top.
            if (selectionMode) {
                mark(canvas, startRow, startCol, endRow, endCol, r0, c0, r1, c1, true);
            }
            CellRangeAddress m = merged(selectedRow, selectedColumn);
            mark(canvas, selectedRow, selectedColumn, m == null ? selectedRow : m.getLastRow(), m == null ? selectedColumn : m.getLastColumn(), r0, c0, r1, c1, false);
            paint.setStrokeWidth(1);
        }
        canvas.restore();
    }

    /** Outlines (and fills) the part of rows ra..rb, columns ca..cb that lies in the pane of rows r0..r1-1, columns c0..c1-1. */
    private void mark(Canvas canvas, int ra, int ca, int rb, int cb, int r0, int c0, int r1, int c1, boolean fill) {
        // Clipped to the pane, so a range across a freeze line draws one part in each pane.
        ra = Math.max(ra, r0);
        ca = Math.max(ca, c0);
        rb = Math.min(rb, r1 - 1);
        cb = Math.min(cb, c1 - 1);
        if (ra > rb || ca > cb) {
            return;
        }
        RectF r = new RectF(screenX(ca), screenY(ra), endX(ca, cb), endY(ra, rb));
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x302060E0);
            canvas.drawRect(r, paint);
            paint.setColor(0xFF2060E0);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(r, paint);
    }

    /** Text of a cell with its font, colour and alignment (shown up to xe), and the comment mark. */
    private void content(Canvas canvas, Cell cell, int x, int y, int x2, int y2, int xe) {
        // A formula shows its result through the cell's format; other cells show displayText when
        // it is set, else the value.
        String s = cell.formula != null ? CellFormat.display(cell.value, cell.formatIndex) : cell.displayText != null && cell.displayText.length() > 0 ? cell.displayText : cell.value;
        canvas.save();
        canvas.clipRect(x, y, x2, y2);
        if (cell.pattern > 0) {
            paint.setColor(0xFF909090);
            for (float i = x - (y2 - y); i < x2; i += 8 * zoom) {
                canvas.drawLine(i, y2, i + (y2 - y), y, paint);
            }
        }
        canvas.restore();
        canvas.save();
        // Text clips at xe, which reaches past the cell for text that runs on.
        canvas.clipRect(x, y, xe, y2);
        if (s != null && s.length() > 0) {
            textPaint.setTextSize(cell.fontSize * zoom);
            textPaint.setColor(cell.textColor);
            textPaint.setTypeface(typeface(cell.fontName, (cell.bold ? Typeface.BOLD : 0) | (cell.italic ? Typeface.ITALIC : 0)));
            textPaint.setUnderlineText(cell.underline || cell.hyperlink != null);
            textPaint.setStrikeThruText(cell.strike);
            // Each indent level adds 10 zoomed pixels to the 4-pixel pad.
            float tw = textPaint.measureText(s), pad = 4 * zoom, in = pad + cell.indent * 10 * zoom;
            // Alignment 2 centres the text, 3 puts it at the right minus pad and indent, and any
            // other value puts it at the left.
            float tx = cell.alignment == 2 ? (x + x2 - tw) / 2 : cell.alignment == 3 ? x2 - in - tw : x + in;
            // Vertical alignment 1 centres the text, 2 puts it at the top, and any other value at
            // the bottom. ascent is negative, so y + pad - ascent is the baseline of text whose
            // top is at y + pad.
            float ty = cell.verticalAlignment == 1 ? (y + y2 - textPaint.ascent() - textPaint.descent()) / 2 : cell.verticalAlignment == 2 ? y + pad - textPaint.ascent() : y2 - textPaint.descent() - pad;
            canvas.drawText(s, tx, ty, textPaint);
        }
        canvas.restore();
        // A red triangle in the top-right corner, drawn only when the comment exists in comments.
        if (cell.commentIndex >= 0 && comments != null && comments.get(cell.commentIndex) != null) {
            Path p = new Path();
            p.moveTo(x2 - 10 * zoom, y);
            p.lineTo(x2, y);
            p.lineTo(x2, y + 10 * zoom);
            p.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawPath(p, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * b is {side bits, width, colour}; bits 1, 2, 4 and 8 draw left, top, right and bottom.
     */
    private void border(Canvas canvas, int[] b, int x, int y, int x2, int y2) {
        paint.setStrokeWidth(b[1]);
        paint.setColor(b[2]);
        if ((b[0] & 1) != 0) canvas.drawLine(x, y, x, y2, paint);
        if ((b[0] & 2) != 0) canvas.drawLine(x, y, x2, y, paint);
        if ((b[0] & 4) != 0) canvas.drawLine(x2, y, x2, y2, paint);
        if ((b[0] & 8) != 0) canvas.drawLine(x, y2, x2, y2, paint);
        paint.setStrokeWidth(1);
    }

    private Typeface typeface(String name, int style) {
        // Name and style together: bold Arial is "Arial1".
        String key = name + style;
        Typeface t = typefaces.get(key);
        if (t == null) {
            t = Typeface.DEFAULT;
            try {
                if (name == null || name.equals("Default")) {
                    t = Typeface.defaultFromStyle(style);
                } else {
                    // the font picker lists assets "*.ttf" and the externalFonts folder without their extension
                    java.io.File ext = new java.io.File(getContext().getDir("externalFonts", 0), name + ".ttf");
                    String asset = name.endsWith(".ttf") ? name : name + ".ttf";
                    // Looks in order for an asset file, a file in the externalFonts folder, then a
                    // system family of that name; any failure gives the default typeface in that
                    // style.
                    t = Typeface.create(Arrays.asList(getContext().getAssets().list("")).contains(asset) ? Typeface.createFromAsset(getContext().getAssets(), asset)
                            : ext.exists() ? Typeface.createFromFile(ext) : Typeface.create(name, Typeface.NORMAL), style);
                }
            } catch (Throwable e) {
                t = Typeface.defaultFromStyle(style);
            }
            typefaces.put(key, t);
        }
        return t;
    }

    private void headers(Canvas canvas, int w, int h, int hw, int hh, int fw, int fh) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFEEEEEE);
        canvas.drawRect(0, 0, w, hh, paint);
        canvas.drawRect(0, 0, hw, h, paint);
        textPaint.setTextSize(18 * zoom);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setUnderlineText(false);
        textPaint.setStrikeThruText(false);
        for (int c = 0; c < columnCount; c++) {
            int x = screenX(c), x2 = endX(c, c);
            // Skips columns hidden under the row header, unfrozen columns hidden under the frozen
            // ones, and columns past the right edge.
            if (x2 <= hw || c >= frozenColumns && x2 <= hw + fw || x >= w) {
                continue;
            }
            canvas.save();
            // Frozen column labels clip at the row header and the others at the freeze line, so
            // scrolled labels pass under the frozen ones.
            canvas.clipRect(c < frozenColumns ? hw : hw + fw, 0, w, hh);
            // Columns inside the selected range get a highlighted label.
            header(canvas, colLabel(c), x, 0, x2, hh, c >= startCol && c <= endCol && hasSelection);
            canvas.restore();
        }
        for (int r = 0; r < rowCount; r++) {
            int y = screenY(r), y2 = endY(r, r);
            if (y2 <= hh || r >= frozenRows && y2 <= hh + fh || y >= h) {
                continue;
            }
            canvas.save();
            canvas.clipRect(0, r < frozenRows ? hh : hh + fh, hw, h);
            header(canvas, rowLabel(r), 0, y, hw, y2, r >= startRow && r <= endRow && hasSelection);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        if (frozenColumns > 0) canvas.drawLine(hw + fw, 0, hw + fw, h, paint);
        if (frozenRows > 0) canvas.drawLine(0, hh + fh, w, hh + fh, paint);
    }

    private void header(Canvas canvas, String label, int x, int y, int x2, int y2, boolean selected) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selected ? 0xFFC8D4F0 : 0xFFEEEEEE);
        canvas.drawRect(x, y, x2, y2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFB0B0B0);
        canvas.drawRect(x, y, x2, y2, paint);
        canvas.drawText(label, (x + x2 - textPaint.measureText(label)) / 2, (y + y2 - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }

    // ---- charts and pictures ----

    static final int[] CHART_COLORS = {0xFF4472C4, 0xFFED7D31, 0xFFA5A5A5, 0xFFFFC000, 0xFF5B9BD5, 0xFF70AD47};

    /** A pie (1) or bar (2) chart of the selected range, drawn beside it; false when the range holds no number. */
    public boolean addChart(byte type) {
        // The selected range is the chart's data range.
        SheetChart ch = new SheetChart(type, startRow, startCol, endRow, endCol);
        if (values(ch).length == 0) {
            return false;
        }
        // The size at zoom 1; drawChart scales the canvas by zoom.
        ch.titlePaint.setTextSize(24);
        // The new chart becomes the picked one.
        charts.add(chart = ch);
        changed();
        invalidate();
        return true;
    }

    /** The numbers of the chart's range: per row, the last number in it. */
    private double[] values(SheetChart ch) {
        // Each row gives at most one value, the rightmost numeric cell within the range, and rows
        // without a number are skipped. With A1 "Jan" and B1 5, row 1 gives 5. The search is
        // clipped to the sheet's rows and columns.
        double[] v = new double[ch.endRow - ch.startRow + 1];
        int n = 0;
        for (int r = ch.startRow; r <= ch.endRow && r < rowCount; r++) {
            for (int c = Math.min(ch.endCol, columnCount - 1); c >= ch.startCol; c--) {
                Cell cell = cells[r][c];
                if (cell != null && CellFormat.isNumber(cell.value)) {
                    v[n++] = Double.parseDouble(cell.value);
                    break;
                }
            }
        }
        return Arrays.copyOf(v, n);
    }

    private RectF chartRect(SheetChart ch) {
        // Right of the range, 8 zoomed pixels away, level with its first row. It is as wide as the
        // range but at least 360, and 280 high, both zoomed; SheetPageRenderer.usedEnd repeats
        // these sizes.
        float x = endX(ch.startCol, ch.endCol) + 8 * zoom, y = screenY(Math.min(ch.startRow, rowCount - 1));
        return new RectF(x, y, x + Math.max(colPositions[Math.min(ch.endCol + 1, columnCount)] - colPositions[ch.startCol], 360 * zoom), y + 280 * zoom);
    }

    private SheetChart chartAt(float x, float y) {
        for (Object o : charts) {
            // The first chart in list order whose rectangle holds the point.
            if (chartRect((SheetChart) o).contains(x, y)) {
                return (SheetChart) o;
            }
        }
        return null;
    }

    private void drawChart(Canvas canvas, SheetChart ch) {
        RectF r = chartRect(ch);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The picked chart is outlined in blue.
        paint.setColor(ch == chart ? 0xFF2060E0 : Color.GRAY);
        canvas.drawRect(r, paint);
        canvas.save();
        canvas.translate(r.left + 20 * zoom, r.top + 8 * zoom);
        // The title is drawn at its zoom-1 size and scaled; a laid-out title (titleLayout) is
        // drawn in place of the plain text.
        canvas.scale(zoom, zoom);
        if (ch.titleLayout != null) {
            ch.titleLayout.draw(canvas);
        } else {
            canvas.drawText(ch.titleText.toString(), 0, -ch.titlePaint.ascent(), ch.titlePaint);
        }
        canvas.restore();
        double[] v = values(ch);
        double max = 0, sum = 0;
        for (double d : v) {
            // Absolute values, so a negative number gives a slice or bar of its size.
            max = Math.max(max, Math.abs(d));
            sum += Math.abs(d);
        }
        RectF a = new RectF(r.left + 20 * zoom, r.top + 50 * zoom, r.right - 20 * zoom, r.bottom - 16 * zoom);
        paint.setStyle(Paint.Style.FILL);
        float start = -90, side = Math.min(a.width(), a.height());
        // max > 0 skips a range of zeros, whose slices and bars would divide by zero.
        for (int i = 0; i < v.length && max > 0; i++) {
            paint.setColor(CHART_COLORS[i % CHART_COLORS.length]);
            if (ch.type == SheetChart.PIE) {
                // Slices share 360 degrees by value, starting at the top (-90) and going
                // clockwise: 1, 1 and 2 give 90, 90 and 180 degrees.
                float sweep = (float) (360 * Math.abs(v[i]) / sum);
                canvas.drawArc(new RectF(a.centerX() - side / 2, a.top, a.centerX() + side / 2, a.top + side), start, sweep, true, paint);
                start += sweep;
            } else {
                float bw = a.width() / v.length;
                // Each bar fills 0.15 to 0.85 of its slot across, with its height in proportion to
                // the largest value.
                canvas.drawRect(a.left + bw * (i + 0.15f), (float) (a.bottom - a.height() * Math.abs(v[i]) / max), a.left + bw * (i + 0.85f), a.bottom, paint);
            }
        }
    }

    /** Places a picture at the selected cell, at its own size. */
    public void insertPicture(Bitmap bitmap) {
        int c2 = selectedColumn, r2 = selectedRow;
        // Widens the area until it reaches the bitmap's zoomed width, but not past the last
        // column. A 150-pixel bitmap over 100-pixel columns from A gives col2 2, covering A and B,
        // and is stretched to 200 when drawn.
        while (c2 < columnCount && colPositions[c2] - colPositions[selectedColumn] < bitmap.getWidth() * zoom) {
            c2++;
        }
        while (r2 < rowCount && rowPositions[r2] - rowPositions[selectedRow] < bitmap.getHeight() * zoom) {
            r2++;
        }
        pictures.add(new SheetPicture(bitmap, selectedColumn, selectedRow, (short) c2, (short) r2));
        changed();
        invalidate();
    }

    // ---- cell tools ----

    private CellRangeAddress merged(int r, int c) {
        // The first merged area that holds the cell, or null; no list (after release) counts as
        // none.
        if (mergedRegions != null) {
            for (CellRangeAddress m : mergedRegions) {
                if (m.isInRange(r, c)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Sorts the rows of the selected range by the selected column (or the range's first column). */
    public void sort(final boolean ascending) {
        // a whole selected column sorts whole rows by it
        final int c1 = columnHeaderSelected ? 0 : startCol, c2 = columnHeaderSelected ? columnCount - 1 : endCol;
        // The key is the selected column when it lies among the sorted columns, else the first of
        // them.
        final int key = selectedColumn >= c1 && selectedColumn <= c2 ? selectedColumn : c1;
        // Each row is copied only across c1..c2, so cells outside those columns stay where they
        // are.
        Cell[][] rows = new Cell[endRow - startRow + 1][];
        for (int r = startRow; r <= endRow; r++) {
            rows[r - startRow] = Arrays.copyOfRange(cells[r], c1, c2 + 1);
        }
        Arrays.sort(rows, new Comparator<Cell[]>() {
            @Override
            public int compare(Cell[] a, Cell[] b) {
                String x = shown(a[key - c1]), y = shown(b[key - c1]);
                // Empty cells go last in either direction, since this is decided before the
                // direction applies.
                if (x.length() == 0 || y.length() == 0) {
                    return x.length() == 0 ? (y.length() == 0 ? 0 : 1) : -1;
                }
                // numbers before text
                boolean nx = CellFormat.isNumber(x), ny = CellFormat.isNumber(y);
                // Numbers compare as numbers and text ignoring case. When mixed, numbers come
                // first ascending and last descending. Arrays.sort on objects is stable, so rows
                // with equal keys keep their order.
                int d = nx && ny ? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : nx != ny ? (nx ? -1 : 1) : x.compareToIgnoreCase(y);
                return ascending ? d : -d;
            }
        });
        for (int r = startRow; r <= endRow; r++) {
            // The sorted slices go back into the same rows; their Cells keep their old row numbers
            // until moved() renumbers them.
            System.arraycopy(rows[r - startRow], 0, cells[r], c1, c2 - c1 + 1);
        }
        moved();
    }

    private static String shown(Cell c) {
        // Sorts by the raw value, trimmed, not by the formatted text; a formula sorts by its last
        // result.
        return c == null || c.value == null ? "" : c.value.toString().trim();
    }

    /** After cells moved: each cell takes its new place, the workbook its new content, formulas are evaluated, the bar the selected cell. */
    void moved() {
        // Each Cell's own row and column are set from its place in the array.
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (cells[r][c] != null) {
                    cells[r][c].row = (short) r;
                    cells[r][c].column = (short) c;
                }
            }
        }
        changed();
        // Writes every cell into POI again and evaluates, so formulas read the cells at their new
        // places.
        recalculate();
        // the input bar shows the selected cell's new content, so the next commit does not write the old one back
        formulaBar.applyCell(cells[selectedRow][selectedColumn], selectionMode ? rangeName() : getIndex());
        postInvalidate();
    }

    /** Merges the selected range into one cell. */
    public boolean merge() {
        // Needs a range of more than one cell whose top-left cell is not merged already.
        if (startRow == endRow && startCol == endCol || merged(startRow, startCol) != null) {
            return false;
        }
        CellRangeAddress m = new CellRangeAddress(startRow, endRow, startCol, endCol);
        // Merged areas that overlap the new one are dropped, so areas never overlap.
        for (Iterator<CellRangeAddress> it = mergedRegions.iterator(); it.hasNext(); ) {
            if (it.next().intersects(m)) {
                it.remove();
            }
        }
        mergedRegions.add(m);
        // The selection collapses onto the new area's top-left cell, whose content the area shows.
        selectedRow = (short) startRow;
        selectedColumn = (short) startCol;
        collapse();
        changed();
        invalidate();
        return true;
    }

    /** Splits the merged cell under the selection. */
    public boolean unmerge() {
        // Any cell of the area finds it. Unmerging removes only the area, and the cells keep their
        // content.
        CellRangeAddress m = merged(selectedRow, selectedColumn);
        if (m == null) {
            return false;
        }
        mergedRegions.remove(m);
        changed();
        invalidate();
        return true;
    }

    /** Inserts an empty row above the selected one; the last row drops off, references follow. */
    public void insertRow() {
        int at = selectedRow;
        Sheet s = poiSheet(sheetIndex);
        // POI moves its rows down first and rewrites the formula references to them. It is skipped
        // when the POI sheet is empty or ends above the new row.
        if (s.getLastRowNum() >= at && s.getPhysicalNumberOfRows() > 0) {
            s.shiftRows(at, s.getLastRowNum(), 1);
        }
        // Row arrays move down one; the last row's array drops off, and the freed slot gets a new
        // empty row.
        for (int r = rowCount - 1; r > at; r--) {
            cells[r] = cells[r - 1];
        }
        cells[at] = new Cell[columnCount];
        // Heights move down one slot (index row + 1), and the last height drops off.
        System.arraycopy(rowHeights, at + 1, rowHeights, at + 2, rowCount - at - 1);
        // The new row takes the default height at the current zoom.
        rowHeights[at + 1] = head(DEFAULT_HEIGHT);
        shifted(s, true, at);
    }

    /** Inserts an empty column left of the selected one; the last column drops off, references follow. */
    public void insertColumn() {
        int at = selectedColumn;
        Sheet s = poiSheet(sheetIndex);
        if (s.getPhysicalNumberOfRows() > 0) {
            // POI moves the columns from the selected one to the last right by one and rewrites
            // the formula references to them.
            s.shiftColumns(at, columnCount - 1, 1);
        }
        for (Cell[] row : cells) {
            // Each row's cells from at move right by one, and the last column's cell drops off.
            System.arraycopy(row, at, row, at + 1, columnCount - at - 1);
            row[at] = null;
        }
        System.arraycopy(columnWidths, at + 1, columnWidths, at + 2, columnCount - at - 1);
        columnWidths[at + 1] = head(DEFAULT_WIDTH);
        shifted(s, false, at);
    }

    /** After a shift: formulas take the moved references from the workbook, merges and borders move. */
    private void shifted(Sheet s, boolean rows, int at) {
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                Cell cell = cells[r][c];
                // Formulas are read back from POI, which rewrote their references in the shift:
                // with a row inserted at index 2, "=A5" becomes "=A6". A cell POI lacks or holds
                // as a non-formula keeps its text.
                if (cell != null && cell.formula != null) {
                    org.apache.poi.ss.usermodel.Cell pc = poiCell(r, c, false);
                    if (pc != null && pc.getCellType() == org.apache.poi.ss.usermodel.CellType.FORMULA) {
                        cell.formula = cell.displayText = "=" + pc.getCellFormula();
                    }
                }
            }
        }
        // a merged area below or right of the new row or column moves, one across it grows
        for (CellRangeAddress m : mergedRegions) {
            // Rows 2 to 4 merged, with a row inserted at 3: the first row stays 2 and the last
            // becomes 5.
            if (rows && m.getLastRow() >= at) {
                m.setFirstRow(m.getFirstRow() + (m.getFirstRow() >= at ? 1 : 0));
                m.setLastRow(m.getLastRow() + 1);
            } else if (!rows && m.getLastColumn() >= at) {
                m.setFirstColumn(m.getFirstColumn() + (m.getFirstColumn() >= at ? 1 : 0));
                m.setLastColumn(m.getLastColumn() + 1);
            }
        }
        Hashtable<Integer, int[]> moved = new Hashtable<>();
        for (Integer k : borders.keySet()) {
            int r = k / 64, c = k % 64;
            // Keys from the inserted row or column on move by a row (+64) or a column (+1); with a
            // row inserted at 2, key 129 (row 2, column 1) becomes 193.
            moved.put(rows && r >= at ? k + 64 : !rows && c >= at ? k + 1 : k, borders.get(k));
        }
        // Built as a new table so no entry moves twice, and the Worksheet takes it as its styles.
        borders = moved;
        if (worksheet != null) {
            worksheet.styles = moved;
        }
        // Positions follow the moved sizes; then moved() renumbers the cells, and its recalculate
        // registers each rewritten formula again.
        positions();
        moved();
    }

    /** Freezes the rows above and the columns left of the selected cell (a selected row or column freezes rows or columns only); again unfreezes. */
    public void freeze() {
        // With any freeze on, the call turns it off; otherwise the selected cell sets the freeze.
        if (freezePanes || freezeRows || freezeColumns) {
            frozenRows = frozenColumns = 0;
            freezePanes = freezeRows = freezeColumns = false;
        } else {
            // C4 selected freezes rows 1 to 3 and columns A and B. A whole column selected freezes
            // columns only, a whole row rows only, and A1 freezes nothing.
            frozenRows = columnHeaderSelected ? 0 : selectedRow;
            frozenColumns = rowHeaderSelected ? 0 : selectedColumn;
            freezeRows = frozenRows > 0 && frozenColumns == 0;
            freezeColumns = frozenColumns > 0 && frozenRows == 0;
            freezePanes = frozenRows > 0 && frozenColumns > 0;
            // Back to the top-left, so the frozen rows and columns are the first ones.
            scrollX = scrollY = 0;
        }
        invalidate();
    }

    public void zoomIn() {
        // Steps of 25%: 1 becomes 1.25, then 1.5625; zoomOut divides by the same factor.
        setZoom(zoom * 1.25f);
    }

    public void zoomOut() {
        setZoom(zoom / 1.25f);
    }

    /** Scales the shown sizes to zoom z (0.5 to 3). */
    public void setZoom(float z) {
        // Clamped to 0.5 to 3; when the clamped value equals the current zoom, nothing changes.
        z = Math.max(0.5f, Math.min(3.0f, z));
        if (z != zoom) {
            // Sizes scale by the ratio to the current zoom, so they keep following the zoom-1
            // sizes. The scroll scales too, keeping the same cells in view.
            float f = z / zoom;
            zoom = z;
            scaleSizes(f);
            scrollX = (int) (scrollX * f);
            scrollY = (int) (scrollY * f);
            clamp();
            invalidate();
        }
    }

    /**
     * Index 0 stays unscaled, since hw() and hh() zoom the headers when used. Each size is rounded
     * at every step.
     */
    private void scaleSizes(float f) {
        for (int i = 1; i < columnWidths.length; i++) {
            columnWidths[i] = Math.round(columnWidths[i] * f);
        }
        for (int i = 1; i < rowHeights.length; i++) {
            rowHeights[i] = Math.round(rowHeights[i] * f);
        }
        positions();
    }

    /** A border on the selected cells. side: 0 none, 1 left, 2 top, 3 right, 4 bottom, 5 all; width in pixels. */
    public void setBorder(short side, short width, int color) {
        // Side to bit: 1 to 4 give 1, 2, 4 and 8, and 5 gives 15 (all four). 0 removes the borders
        // of every selected cell.
        int m = side == 5 ? 15 : side > 0 ? 1 << (side - 1) : 0;
        for (int r = startRow; r <= endRow; r++) {
            for (int c = startCol; c <= endCol; c++) {
                int[] old = borders.get(r * 64 + c);
                if (m == 0) {
                    borders.remove(r * 64 + c);
                } else {
                    // New sides add to those already set, but the width (at least 1) and colour
                    // replace the old ones for every side of the cell.
                    borders.put(r * 64 + c, new int[]{m | (old == null ? 0 : old[0]), Math.max(1, width), color});
                }
            }
        }
        changed();
        invalidate();
    }
}
