package app.sheet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.HeaderFooter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Cuts the shown sheet's used range into A4 pages (down, then across) and draws each as the grid
 * draws its cells, without headers, selection or frozen panes; the sheet's header and footer go
 * at the top and bottom of every page.
 */
class SheetPageRenderer {
    /** A page in grid pixels at zoom 1, and the height of the header and footer bands. */
    static final int PAGE_W = 760, PAGE_H = 1075, BAND = 40;
    final ExcelView owner;
    final SheetView view;
    float pageWidth, pageHeight;

    SheetPageRenderer(ExcelView owner) {
        this.owner = owner;
        view = owner.sheetView;
    }

    ArrayList<byte[]> render() {
        SheetView v = view;
        float z = v.zoom;
        pageWidth = PAGE_W * z;
        pageHeight = PAGE_H * z;
        int band = (int) (BAND * z), hw = (int) (v.columnWidths[0] * z), hh = (int) (v.rowHeights[0] * z);
        String[] header = texts(true), footer = texts(false);
        int top = header == null ? 0 : band, bottom = footer == null ? 0 : band;
        int[] end = usedEnd();
        ArrayList<int[]> cols = bands(v.colPositions, end[1], (int) pageWidth), rows = bands(v.rowPositions, end[0], (int) pageHeight - top - bottom);
        int sx = v.scrollX, sy = v.scrollY, l = v.getLeft(), t = v.getTop(), r = v.getRight(), b = v.getBottom();
        short fr = v.frozenRows, fc = v.frozenColumns, first = v.firstRow, firstC = v.firstColumn, last = v.lastRow;
        boolean selected = v.hasSelection;
        SheetChart chart = v.chart;
        ArrayList<byte[]> pages = new ArrayList<>();
        v.frozenRows = v.frozenColumns = 0;
        v.hasSelection = false;
        v.chart = null;
        try {
            for (int[] c : cols) {
                for (int[] rr : rows) {
                    Bitmap page = Bitmap.createBitmap((int) pageWidth, (int) pageHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(page);
                    canvas.drawColor(Color.WHITE);
                    int w = v.colPositions[c[1]] - v.colPositions[c[0]], h = v.rowPositions[rr[1]] - v.rowPositions[rr[0]];
                    v.scrollX = v.colPositions[c[0]];
                    v.scrollY = v.rowPositions[rr[0]];
                    v.layout(0, 0, hw + w, hh + h);
                    canvas.save();
                    canvas.translate(-hw, top - hh);
                    canvas.clipRect(hw, hh, hw + w, hh + h);
                    v.draw(canvas);
                    canvas.restore();
                    int n = pages.size() + 1, count = cols.size() * rows.size();
                    band(canvas, header, 0, band, n, count);
                    band(canvas, footer, (int) pageHeight - band, band, n, count);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    page.compress(Bitmap.CompressFormat.PNG, 100, out);
                    page.recycle();
                    pages.add(out.toByteArray());
                }
            }
        } finally {
            v.scrollX = sx;
            v.scrollY = sy;
            v.frozenRows = fr;
            v.frozenColumns = fc;
            v.firstRow = first;
            v.firstColumn = firstC;
            v.lastRow = last;
            v.hasSelection = selected;
            v.chart = chart;
            v.layout(l, t, r, b);
            v.invalidate();
        }
        return pages;
    }

    /** Runs of whole rows (columns) from 0 to last that fit size each, as [first, end exclusive]; a larger one has a page alone. */
    static ArrayList<int[]> bands(int[] pos, int last, int size) {
        ArrayList<int[]> list = new ArrayList<>();
        for (int start = 0; start <= last; ) {
            int end = start + 1;
            while (end <= last && pos[end + 1] - pos[start] <= size) end++;
            list.add(new int[] {start, end});
            start = end;
        }
        return list;
    }

    /** The last row and column that hold a cell, merge, border, picture or chart. */
    int[] usedEnd() {
        SheetView v = view;
        int lr = 0, lc = 0;
        for (int r = 0; r < v.rowCount; r++)
            for (int c = 0; c < v.columnCount; c++)
                if (v.cells[r][c] != null) {
                    lr = Math.max(lr, r);
                    lc = Math.max(lc, c);
                }
        for (CellRangeAddress m : v.mergedRegions) {
            lr = Math.max(lr, m.getLastRow());
            lc = Math.max(lc, m.getLastColumn());
        }
        for (Integer k : v.borders.keySet()) {
            lr = Math.max(lr, k / 64);
            lc = Math.max(lc, k % 64);
        }
        for (Object o : v.pictures) {
            lr = Math.max(lr, ((SheetPicture) o).row2 - 1);
            lc = Math.max(lc, ((SheetPicture) o).col2 - 1);
        }
        // a chart is drawn beside its range, at least 360 by 280 (see SheetView.chartRect)
        for (Object o : v.charts) {
            SheetChart ch = (SheetChart) o;
            int x = v.colPositions[Math.min(ch.endCol + 1, v.columnCount)];
            lc = Math.max(lc, at(v.colPositions, x + 8 * v.zoom + Math.max(x - v.colPositions[ch.startCol], 360 * v.zoom)));
            lr = Math.max(lr, at(v.rowPositions, v.rowPositions[Math.min(ch.startRow, v.rowCount - 1)] + 280 * v.zoom));
        }
        return new int[] {Math.min(lr, v.rowCount - 1), Math.min(lc, v.columnCount - 1)};
    }

    /** The row (column) that holds position p. */
    static int at(int[] pos, float p) {
        int i = 0;
        while (i < pos.length - 2 && pos[i + 1] < p) i++;
        return i;
    }

    /** The sheet's header (or footer) left, centre and right, or null when it is empty. */
    String[] texts(boolean header) {
        try {
            Sheet s = owner.workbook.poiWorkbook.getSheetAt(view.sheetIndex);
            HeaderFooter f = header ? s.getHeader() : s.getFooter();
            String[] t = {f.getLeft(), f.getCenter(), f.getRight()};
            return (t[0] + t[1] + t[2]).length() == 0 ? null : t;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A header or footer line; its page number (&P) and count (&N) filled in, other fields dropped. */
    private void band(Canvas canvas, String[] texts, int y, int h, int page, int count) {
        if (texts == null) return;
        String[] t = new String[3];
        for (int i = 0; i < 3; i++) t[i] = org.apache.poi.hssf.usermodel.HeaderFooter.stripFields(texts[i].replace("&P", "" + page).replace("&N", "" + count));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(h / 2f);
        p.setColor(Color.BLACK);
        float base = y + h * 0.65f, w = canvas.getWidth(), pad = h / 4f;
        canvas.drawText(t[0], pad, base, p);
        canvas.drawText(t[1], (w - p.measureText(t[1])) / 2, base, p);
        canvas.drawText(t[2], w - pad - p.measureText(t[2]), base, p);
    }
}
