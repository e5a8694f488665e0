/*
 * Exercises SheetView under Robolectric on a one-sheet workbook, laid out at 800 by 600. setUp
 * wires a callback that records the last label passed to applyCell and counts simulateTap calls,
 * so tests can see what the view reports after taps. The helpers type, value and touch drive input
 * through setCellText, read a cell's value as a string, and dispatch single-pointer touches. The
 * tests then check formula recalculation, tap selection, sorting, merging and inserting, and
 * frozen panes against the cells array and the view's public fields.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SheetViewTest {
    SheetView view;
    /**
     * Last text the view passed to applyCell, for example "B3" for one cell or "B3:D5" for a
     * range.
     */
    String label;
    /**
     * Counts simulateTap calls; one tap on a cell raises it to 1.
     */
    int commits;

    @Before
    public void setUp() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XlsWorkbook workbook = new XlsWorkbook();
        view = new SheetView(activity, workbook, new CellUpdateCallback() {
            @Override
            public void applyCell(Cell cell, String text) {
                label = text;
            }

            @Override
            public void simulateTap() {
                commits++;
            }
        });
        // The sheet is added before getWorksheet is called, and layout then gives the view the 800
        // by 600 bounds that the touch coordinates in the tests are worked out against.
        workbook.addSheet("New Sheet");
        view.getWorksheet();
        view.layout(0, 0, 800, 600);
    }

    void type(String text, int row, int col) {
        // Passes null as the second argument and narrows row and column to short for setCellText.
        view.setCellText(text, null, (short) row, (short) col);
    }

    String value(int row, int col) {
        Cell cell = view.cells[row][col];
        // Returns null both for an absent cell and for a cell with no value, so a blank cell and a
        // missing one read the same.
        return cell == null || cell.value == null ? null : cell.value.toString();
    }

    void touch(int action, float x, float y) {
        // Down time and event time are both the current uptime; the last argument is the meta
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void formulasFollowTheirPrecedents() {
        type("2", 0, 0);
        type("3", 1, 0);
        type("=A1+A2", 2, 0);
        // 2 + 3 = 5; value holds the result while displayText keeps the formula text.
        assertEquals("5", value(2, 0));
        assertEquals("=A1+A2", view.cells[2][0].displayText.toString());
        assertFalse(view.saved);
        // Changing A1 to 10 recomputes its dependent: 10 + 3 = 13.
        view.setCell("10", -1, (short) 0, (short) 0);
        assertEquals("13", value(2, 0));
        // a format change shows the value anew; committing the shown text changes nothing
        view.cells[0][0].formatIndex = 10;
        type("10", 0, 0);
        assertEquals("1000.00%", view.cells[0][0].displayText);
        view.setCell("1000.00%", -1, (short) 0, (short) 0);
        assertEquals("10", value(0, 0));
        type("=SUM(A1:A2)/4", 3, 0);
        // (10 + 3) / 4 = 3.25.
        assertEquals("3.25", value(3, 0));
        // a formula that does not parse is kept as text
        type("=SUM(A1", 4, 0);
        assertNull(view.cells[4][0].formula);
        assertEquals("=SUM(A1", value(4, 0));
        // The rejected formula also raises a toast.
        assertEquals("Invalid formula", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsSelectCellsRowsColumnsAndRanges() {
        // default sizes: headers 60 x 40, cells 128 x 40
        touch(MotionEvent.ACTION_DOWN, 60 + 128 + 20, 40 + 80 + 10);
        touch(MotionEvent.ACTION_UP, 60 + 128 + 20, 40 + 80 + 10);
        assertEquals(2, view.selectedRow);
        assertEquals(1, view.selectedColumn);
        assertEquals("B3", label);
        assertEquals(1, commits);
        touch(MotionEvent.ACTION_DOWN, 60 + 128 + 20, 40 + 80 + 10);
        // Dragging to x 464 (column D) and y 210 (row 5) extends the selection into the range
        // B3:D5, and the test expects areaEndRow to read 5.
        touch(MotionEvent.ACTION_MOVE, 60 + 384 + 20, 40 + 160 + 10);
        touch(MotionEvent.ACTION_UP, 60 + 384 + 20, 40 + 160 + 10);
        assertTrue(view.selectionMode);
        assertEquals("B3:D5", label);
        assertEquals(5, view.areaEndRow);
        // y 10 lies in the column header band and x 336 in the third column, so the whole of
        // column C is selected, labelled down to row 255.
        touch(MotionEvent.ACTION_DOWN, 60 + 256 + 20, 10);
        touch(MotionEvent.ACTION_UP, 60 + 256 + 20, 10);
        assertTrue(view.columnHeaderSelected);
        assertEquals("C1:C255", label);
        // a drag elsewhere scrolls
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        touch(MotionEvent.ACTION_UP, 300, 400);
        // A drag from (500, 500) to (300, 400) moves the content left 200 and up 100.
        assertEquals(200, view.scrollX);
        assertEquals(100, view.scrollY);
    }

    @Test
    public void sortOrdersTheSelectedRows() {
        // The empty string leaves one row blank, and column B tags each row so that moved rows can
        // be traced.
        String[] in = {"pear", "10", "", "2", "apple"};
        for (int i = 0; i < in.length; i++) {
            type(in[i], i, 0);
            type("r" + i, i, 1);
        }
        // selectCell anchors at A1 and selectRange extends to row 4, column B, covering both
        // columns of all five rows.
        view.selectCell((short) 0, (short) 0);
        view.selectRange((short) 4, (short) 1);
        view.sort(true);
        // Ascending order puts numbers first in numeric order (2 before 10), then text, with the
        // blank row last; column B moves with column A, so r3 follows 2.
        assertEquals("2", value(0, 0));
        assertEquals("r3", value(0, 1));
        assertEquals("10", value(1, 0));
        assertEquals("apple", value(2, 0));
        assertNull(value(4, 0));
        view.sort(false);
        assertEquals("pear", value(0, 0));
        // a whole column sorts whole rows
        view.selectHeader((short) -1, (short) 1);
        // Sorting on column B's r0 to r4 returns the rows to their typed order, so A1 is pear and
        // A4 is 2 again.
        view.sort(true);
        assertEquals("r0", value(0, 1));
        assertEquals("pear", value(0, 0));
        assertEquals("2", value(3, 0));
    }

    @Test
    public void mergeAndInsertRowMoveContentAndReferences() {
        type("1", 0, 0);
        type("=A1*2", 1, 0);
        view.selectCell((short) 0, (short) 0);
        view.selectRange((short) 1, (short) 1);
        // Merging A1:B2 succeeds and adds one region.
        assertTrue(view.merge());
        assertEquals(1, view.mergedRegions.size());
        view.selectCell((short) 0, (short) 0);
        // Inserting at row 0 shifts everything down: A1 empties, the 1 moves to A2, the formula
        // moves to A3 with its reference following to A2, and the merged region now starts at row
        // 1.
        view.insertRow();
        assertNull(view.cells[0][0]);
        assertEquals("1", value(1, 0));
        assertEquals("=A2*2", view.cells[2][0].formula);
        assertEquals(1, view.mergedRegions.get(0).getFirstRow());
        type("4", 1, 0);
        // 4 * 2 = 8 shows that the shifted formula reads the shifted cell.
        assertEquals("8", value(2, 0));
        // insertColumn shifts contents right by one column, so the formula moves to column B as
        // =B2*2 and the region starts at column 1.
        view.insertColumn();
        assertEquals("=B2*2", view.cells[2][1].formula);
        assertEquals(1, view.mergedRegions.get(0).getFirstColumn());
        type("5", 1, 1);
        // 5 * 2 = 10.
        assertEquals("10", value(2, 1));
        // Row 1, column 2 is C2, which lies inside the shifted region B2:C3, so unmerge finds and
        // removes it.
        view.selectCell((short) 1, (short) 2);
        assertTrue(view.unmerge());
        assertTrue(view.mergedRegions.isEmpty());
    }

    @Test
    public void frozenPanesStayWhileTheRestScrollsAndZooms() {
        view.selectCell((short) 2, (short) 1);
        // Freezing at B3 keeps rows 1 and 2 and column A fixed, as the rowAt and columnAt checks
        // below show.
        view.freeze();
        assertTrue(view.freezePanes);
        touch(MotionEvent.ACTION_DOWN, 700, 500);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        // row 1 and column A stay under the headers; the scrolled part starts further on
        assertEquals(0, view.rowAt(40 + 10));
        assertEquals(0, view.columnAt(60 + 10));
        // The drag scrolls 300 pixels down; y 121 is the first pixel below the two frozen 40-pixel
        // rows, so it shows row index 2 + 300 / 40 = 2 + 7 = 9 in integer division.
        assertEquals(2 + 300 / 40, view.rowAt(40 + 80 + 1));
        // After zoomIn the test expects column B at 160 instead of 128 and a 50-pixel header, so y
        // 60 still falls in frozen row 0.
        view.zoomIn();
        assertEquals(160, view.columnWidths[1]);
        assertEquals(0, view.rowAt(50 + 10));
        // A second freeze turns it off and clears frozenRows.
        view.freeze();
        assertFalse(view.freezePanes);
        assertEquals(0, view.frozenRows);
    }
}
