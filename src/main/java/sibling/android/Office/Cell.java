package sibling.android.Office;

import android.graphics.Color;
import android.text.DynamicLayout;

import java.util.ArrayList;

/** A word-processor table: a grid of cell texts with column widths, row heights, shading and merges. */
public class Cell {
    /** The current cell: row and startCol; the grid's size: rowCount and colCount. */
    public int startCol, colCount, row, rowCount;
    /** Pixels. */
    public int width;
    public int border = Color.BLACK;
    /** Pixels; index 0 is unused, column j is at j + 1, row i at i + 1. */
    public ArrayList<Short> columnWidths = new ArrayList<Short>(), rowHeights = new ArrayList<Short>();
    public ArrayList<ArrayList<DynamicLayout>> rows = new ArrayList<ArrayList<DynamicLayout>>();
    /** A colour per cell; -1 is none. */
    public ArrayList<ArrayList<Integer>> backgrounds = new ArrayList<ArrayList<Integer>>();
    /** app.docx.table.MergeTable.MergeRegion items. */
    public ArrayList merges = new ArrayList();

    /** The current cell's text. */
    public CharSequence getText() {
        return getTextAt(row, startCol);
    }

    public CharSequence getTextAt(int row, int col) {
        return rows.get(row).get(col).getText();
    }

    /** The border colour as RRGGBB. */
    public String borderColor() {
        return String.format("%06X", border & 0xFFFFFF);
    }
}
