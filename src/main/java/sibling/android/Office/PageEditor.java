/*
 * Holds a document as lines keyed from 1, each a list of paragraph layouts (DynamicLayout) and
 * tables (Cell), and turns it into pages, pictures and cursor positions. paginate cuts the lines
 * into Page records in owner.pages, and the paint and draw methods render the prepared page. The
 * cursor is a line key, item index and character offset, which cursorRect and tapAt map to and
 * from page pixels. Each edit calls record for an undo snapshot, changes the text, then calls
 * afterEdit, which repaginates, moves currentPage to the cursor's page and redraws. setPageSize
 * must run before layouts are built, since newLayout reads textWidth.
 */
package sibling.android.Office;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpanWatcher;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * The page editor (EditorActivity.editor): the body as lines keyed from 1, laid out into pages of the document's size
 * and margins, the header and footer with their page-number fields, the cursor and the undo history.
 */
public class PageEditor {
    final EditorActivity owner;
    /**
     * Key into owner.pages of the page on screen; paginate clamps it to the page count, and
     * afterMove sets it to cursorPage after every cursor move.
     */
    public short currentPage = 1;
    /** The page the cursor is on. */
    short cursorPage = 1;
    public Cursor cursor = new Cursor(this);
    /**
     * Keys run without gaps from 1 to lines.size(); insertLine and removeLine shift the later
     * keys, so loops over 1..size reach every line.
     */
    public Map<Short, Line> lines = new Hashtable<Short, Line>();
    public boolean hasHeader, hasFooter;
    /** 0: no page number; 1: 1, 2, 3; 2: i, ii; 3: I, II; 4: a, b; 5: A, B. */
    public byte headerNumberStyle, footerNumberStyle;
    /**
     * Character offset in the header or footer text where its page-number field starts; setNumber
     * replaces from there up to the next space.
     */
    public int headerNumberPos, footerNumberPos;
    public TextView headerView, footerView;
    /**
     * Pixel sizes computed by setPageSize; the header and footer bands are the top and bottom
     * margins, and headerOffset and footerOffset place their text inside them.
     */
    public float headerHeight, footerHeight, pageHeight, pageWidth, headerOffset, footerOffset;
    public int leftMargin, textWidth, bodyHeight;
    /** The current table cell's rectangle on the page, set with the cursor's. */
    final Rect cellRect = new Rect();
    int background = Color.WHITE;
    final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** The page the draw methods render. */
    Page prepared;
    /**
     * Undo history, capped at 50 steps by record; recording a new edit empties redoSteps.
     */
    final ArrayList<UndoStep> undoSteps = new ArrayList<UndoStep>(), redoSteps = new ArrayList<UndoStep>();
    /** Styles waiting for the next typed text (cursor.pending): Typeface.BOLD, ITALIC, 3 underline, 4 strike. */
    final ArrayList<Integer> pendingStyles = new ArrayList<Integer>();

    PageEditor(EditorActivity owner) {
        this.owner = owner;
        paint.setColor(Color.BLACK);
        paint.setTextSize(LayoutConstants.DEFAULT_TEXT_SIZE);
        headerView = new TextView(owner.context);
        footerView = new TextView(owner.context);
        // The EDITABLE buffer type makes getText() return an Editable, which setNumber casts to
        // SpannableStringBuilder to swap the page number in place.
        headerView.setText("", TextView.BufferType.EDITABLE);
        footerView.setText("", TextView.BufferType.EDITABLE);
    }

    /** Page size and margins in inches (left, top, right, bottom, width, height); none or zero gives Letter with 1 inch margins. */
    void setPageSize(float[] m) {
        // Worked example, with scale 160 pixels per inch and the default: pageWidth 1360,
        // leftMargin 160, textWidth 1360-160-160 = 1040, header and footer 160 each, bodyHeight
        // 1760-320 = 1440, and both offsets 80.
        if (m == null || m[4] <= 0 || m[5] <= 0) {
            m = new float[]{1, 1, 1, 1, 8.5f, 11};
        }
        float scale = owner.metrics.scale;
        pageWidth = (int) (m[4] * scale);
        pageHeight = (int) (m[5] * scale);
        leftMargin = (int) (m[0] * scale);
        textWidth = (int) (pageWidth - leftMargin - m[2] * scale);
        // A zero top or bottom margin still yields an 8-pixel band.
        headerHeight = (int) Math.max(m[1] * scale, 8);
        footerHeight = (int) Math.max(m[3] * scale, 8);
        bodyHeight = (int) (pageHeight - headerHeight - footerHeight);
        // Header and footer text sit half an inch from the page edge, or halfway into a band
        // shorter than an inch.
        headerOffset = Math.min(scale / 2, headerHeight / 2);
        footerOffset = Math.min(scale / 2, footerHeight / 2);
        owner.metrics.tableLayout = textWidth;
    }

    DynamicLayout newLayout(SpannableStringBuilder text, Layout.Alignment alignment) {
        // The width is at least 10 pixels, so margins wider than the page still give a valid
        // layout; a layout keeps the width it was built with, so lines built before a later
        // setPageSize keep the old width.
        return new DynamicLayout(text, paint, Math.max(textWidth, 10), alignment, 1f, 0f, false);
    }

    /** A new document: one empty paragraph. */
    void newDocument() {
        // This must come first, because newLayout reads textWidth.
        setPageSize(null);
        Line line = new Line();
        line.items.add(newLayout(new SpannableStringBuilder(), line.alignment));
        lines.put((short) 1, line);
        paginate();
        placeCursor((short) 1, 0, 0);
    }

    // ---- layout into pages ----

    /** Lays the lines out into owner.pages, keys from 1. */
    void paginate() {
        Map<Short, Page> pages = owner.pages;
        pages.clear();
        // used counts the body pixels filled on the page being built, and y0 is how much of line k
        // already went onto earlier pages.
        short n = (short) lines.size();
        Page page = new Page((short) 1, 0);
        int used = 0;
        for (short k = 1; k <= n; k++) {
            Line line = lines.get(k);
            int h = line.height(), y0 = k == page.first ? page.startY : 0;
            while (used + h - y0 > bodyHeight) {
                int b = line.breakBefore(y0, y0 + bodyHeight - used);
                // With no usable break and lines already on the page, the page ends after the
                // previous line in full; used > 0 here implies k is past page.first, so k-1 is on
                // this page.
                if (b <= y0 && used > 0) {
                    page.last = (short) (k - 1);
                    page.endY = lines.get(page.last).height();
                } else {
                    // A line taller than a whole empty page with no break is cut at the body
                    // height. For a 3000-pixel line the cuts fall at 1440 and 2880, giving three
                    // pages that start at y 0, 1440 and 2880.
                    if (b <= y0) b = y0 + bodyHeight;
                    page.last = k;
                    // endY is a pixel offset into the page's last line, not into the page.
                    page.endY = b;
                    y0 = b;
                }
                pages.put((short) (pages.size() + 1), page);
                page = new Page(k, y0);
                used = 0;
            }
            used += h - y0;
            // A page break closes the page after the whole line, but a break on the final line
            // opens no empty page.
            if (line.pageBreak && k < n) {
                page.last = k;
                page.endY = h;
                pages.put((short) (pages.size() + 1), page);
                page = new Page((short) (k + 1), 0);
                used = 0;
            }
        }
        // With no lines, one page (first 1, last 1, endY 0) is still added, so owner.pages is
        // never empty after paginate.
        page.last = (short) Math.max(n, page.first);
        page.endY = n == 0 ? 0 : lines.get(page.last).height();
        pages.put((short) (pages.size() + 1), page);
        if (currentPage > pages.size()) currentPage = (short) pages.size();
    }

    static int rowHeight(Cell cell, int r) {
        // rowHeights and columnWidths are read at index+1, so row 0's stored height is at index 1.
        // The result is the larger of that stored height (0 if absent) and each cell text's height
        // plus padding on both sides. Example with padding 4: stored 30, cell texts 20 and 40 give
        // max(30, 28, 48) = 48.
        int h = r + 1 < cell.rowHeights.size() ? cell.rowHeights.get(r + 1) : 0;
        for (int c = 0; c < cell.colCount; c++) {
            h = Math.max(h, cell.rows.get(r).get(c).getHeight() + 2 * LayoutConstants.padding);
        }
        return h;
    }

    static int tableHeight(Cell cell) {
        int h = 0;
        for (int r = 0; r < cell.rowCount; r++) h += rowHeight(cell, r);
        return h;
    }

    static int columnWidth(Cell cell, int c) {
        // Without a stored width, the table width is shared equally; a colCount of 0 counts as 1
        // so nothing is divided by zero. Example: width 600 with 3 columns gives 200 each.
        return c + 1 < cell.columnWidths.size() ? cell.columnWidths.get(c + 1) : cell.width / Math.max(cell.colCount, 1);
    }

    // ---- drawing ----

    /** Shows page: it becomes the current page and the screen redraws it. */
    public void showPage(Page page) {
        preparePage(page);
        // The page's number is found by identity among owner.pages; a page not in the map leaves
        // currentPage unchanged.
        for (Map.Entry<Short, Page> e : owner.pages.entrySet()) {
            if (e.getValue() == page) currentPage = e.getKey();
        }
        owner.refresh();
    }

    /** Makes page the one the draw methods render, with its number in the header and footer fields. */
    public void preparePage(Page page) {
        prepared = page;
        for (Map.Entry<Short, Page> e : owner.pages.entrySet()) {
            if (e.getValue() == page) numberFields(e.getKey());
        }
    }

    /** Header strip of the prepared page into bitmap, then PNG into out. */
    public void drawHeader(Bitmap bitmap, ByteArrayOutputStream out) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        paintBand(canvas, headerView, (int) headerOffset);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    public void drawFooter(Bitmap bitmap, ByteArrayOutputStream out) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        StaticLayout layout = bandLayout(footerView);
        // The footer text's bottom sits footerOffset above the band's bottom edge: y =
        // footerHeight - footerOffset - text height.
        paintBand(canvas, footerView, (int) (footerHeight - footerOffset - layout.getHeight()));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** Body of the prepared page; lastPage asks for nothing more than the page itself. */
    public void drawBody(Bitmap bitmap, ByteArrayOutputStream out, boolean lastPage) {
        Canvas canvas = new Canvas(bitmap);
        // Falls back to the current page when preparePage has not been called.
        paintBody(canvas, prepared == null ? owner.pages.get(currentPage) : prepared);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    private StaticLayout bandLayout(TextView view) {
        CharSequence text = view.getText();
        // A fresh StaticLayout is built from the view's text at the text width on every call, so a
        // page number replaced by setNumber shows at once.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(textWidth, 10)).build();
    }

    private void paintBand(Canvas canvas, TextView view, int y) {
        canvas.save();
        canvas.translate(leftMargin, y);
        bandLayout(view).draw(canvas);
        canvas.restore();
    }

    /** The whole page (header, body, footer) at the canvas origin. */
    void paintPage(Canvas canvas, Page page) {
        canvas.drawColor(background);
        paintBand(canvas, headerView, (int) headerOffset);
        // Unlike drawFooter, the footer is placed against the full page height, because the canvas
        // here spans the whole page.
        paintBand(canvas, footerView, (int) (pageHeight - footerOffset - bandLayout(footerView).getHeight()));
        canvas.save();
        canvas.translate(0, headerHeight);
        // The body is shifted below the header and clipped to bodyHeight, so line parts belonging
        // to the next page do not paint over the footer.
        canvas.clipRect(0, 0, pageWidth, bodyHeight);
        paintBody(canvas, page);
        canvas.restore();
    }

    void paintBody(Canvas canvas, Page page) {
        canvas.drawColor(background);
        // y starts at minus startY, so a line continued from the previous page shows only its
        // remainder. Example: startY 1440 and endY 2880 on one 3000-pixel line give y = -1440 and
        // a clip of 0..1440, showing pixels 1440..2880 of the line.
        int y = -page.startY;
        // The loop stops early if a key between first and last has no line.
        for (short k = page.first; k <= page.last && lines.get(k) != null; k++) {
            Line line = lines.get(k);
            int h = line.height();
            canvas.save();
            // Each line is clipped to its own height, and the page's last line to endY, so the
            // part after the cut is left for the next page.
            canvas.clipRect(0, Math.max(0, y), pageWidth, k == page.last ? y + page.endY : y + h);
            canvas.translate(leftMargin, y);
            for (Object item : line.items) {
                if (item instanceof Cell) {
                    drawTable(canvas, (Cell) item);
                } else {
                    ((DynamicLayout) item).draw(canvas);
                }
                // A line's items stack vertically, each advanced by its height from
                // Line.itemHeight.
                canvas.translate(0, Line.itemHeight(item));
            }
            canvas.restore();
            y += h;
        }
    }

    void drawTable(Canvas canvas, Cell cell) {
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        try {
            // Any failure to parse "#" plus the border colour falls back to black.
            border.setColor(Color.parseColor("#" + cell.borderColor()));
        } catch (Throwable e) {
            border.setColor(Color.BLACK);
        }
        Paint fill = new Paint();
        int y = 0;
        for (int r = 0; r < cell.rowCount; r++) {
            int h = rowHeight(cell, r), x = 0;
            // c advances by the span, so columns covered by a wide cell's text are drawn once as
            // one box of their summed widths, and the covered cells are skipped.
            for (int c = 0; c < cell.colCount; ) {
                int w = 0, n = span(cell, r, c);
                for (int k = 0; k < n; k++) w += columnWidth(cell, c + k);
                int bg = cell.backgrounds.get(r).get(c);
                // A background of -1 draws no fill.
                if (bg != -1) {
                    fill.setColor(bg);
                    canvas.drawRect(x, y, x + w, y + h, fill);
                }
                canvas.save();
                canvas.translate(x + LayoutConstants.padding, y + LayoutConstants.padding);
                cell.rows.get(r).get(c).draw(canvas);
                canvas.restore();
                canvas.drawRect(x, y, x + w, y + h, border);
                x += w;
                c += n;
            }
            y += h;
        }
    }

    /** How many columns the cell at r, c covers: its text is laid out across them (w:gridSpan). */
    static int span(Cell cell, int r, int c) {
        int need = cell.rows.get(r).get(c).getWidth() + 2 * LayoutConstants.padding - 1, n = 1;
        // Adds the following columns' widths until they reach need or the table's last column.
        // Example: text width 290 and padding 5 give need 299; with 200-pixel columns, 200 < 299
        // adds a column, 400 stops it, so n is 2.
        for (int w = columnWidth(cell, c); w < need && c + n < cell.colCount; n++) w += columnWidth(cell, c + n);
        return n;
    }

    /** Sets the page-number fields of the header and footer to number. */
    void numberFields(short number) {
        // A failed replacement returns 0, which switches that field's numbering off for later
        // pages.
        if (hasHeader && headerNumberStyle != 0) headerNumberStyle = setNumber(headerView, headerNumberPos, headerNumberStyle, number);
        if (hasFooter && footerNumberStyle != 0) footerNumberStyle = setNumber(footerView, footerNumberPos, footerNumberStyle, number);
    }

    private byte setNumber(TextView view, int pos, byte style, short number) {
        try {
            String s = view.getText().toString();
            // The field runs from pos to the next space or the text's end, so an old number of any
            // length is replaced whole. Example: in "Page 9 of", pos 5 replaces "9" with the new
            // number.
            int end = s.indexOf(' ', pos) != -1 ? s.indexOf(' ', pos) : s.length();
            ((SpannableStringBuilder) view.getText()).replace(pos, end, owner.pageNumberText(style, number));
            return style;
        } catch (Throwable e) {
            return 0;
        }
    }

    // ---- the cursor ----

    Object currentItem() {
        return lines.get(cursor.lineIndex).items.get(cursor.cellIndex);
    }

    /** The text the cursor is in: the paragraph's, or the current table cell's. */
    SpannableStringBuilder currentText() {
        Object item = currentItem();
        return (SpannableStringBuilder) (item instanceof Cell ? ((Cell) item).getText() : ((DynamicLayout) item).getText());
    }

    void placeCursor(short line, int item, int offset) {
        cursor.lineIndex = line;
        cursor.items = lines.get(line).items;
        // lineIndex and items are set before the offset is clamped, because currentText reads
        // them. The item is clamped to the line's last one and the offset to its text length, so
        // Integer.MAX_VALUE puts the cursor at the end.
        cursor.cellIndex = Math.min(item, cursor.items.size() - 1);
        cursor.charOffset = Math.max(0, Math.min(offset, currentText().length()));
    }

    /** The cursor's rectangle on its page; sets cursorPage to that page. */
    Rect cursorRect() {
        Line line = lines.get(cursor.lineIndex);
        int top = 0, x = 0, y = 0, bottom = 0;
        // top starts as the height of the items above the cursor's item within its line;
        // everything up to the page search is relative to the line's top.
        for (int i = 0; i < cursor.cellIndex; i++) top += Line.itemHeight(line.items.get(i));
        Object item = currentItem();
        DynamicLayout layout;
        if (item instanceof Cell) {
            Cell cell = (Cell) item;
            for (int r = 0; r < cell.row; r++) top += rowHeight(cell, r);
            for (int c = 0; c < cell.startCol; c++) x += columnWidth(cell, c);
            int w = 0;
            for (int k = 0; k < span(cell, cell.row, cell.startCol); k++) w += columnWidth(cell, cell.startCol + k);
            // cellRect is set in line coordinates here and moved to page coordinates once the page
            // is found.
            cellRect.set(leftMargin + x, top, leftMargin + x + w, top + rowHeight(cell, cell.row));
            x += LayoutConstants.padding;
            top += LayoutConstants.padding;
            layout = cell.rows.get(cell.row).get(cell.startCol);
        } else {
            layout = (DynamicLayout) item;
        }
        int l = layout.getLineForOffset(Math.min(cursor.charOffset, layout.getText().length()));
        x += leftMargin + (int) layout.getPrimaryHorizontal(Math.min(cursor.charOffset, layout.getText().length()));
        y = top + layout.getLineTop(l);
        bottom = top + layout.getLineBottom(l);
        for (Map.Entry<Short, Page> e : owner.pages.entrySet()) {
            Page p = e.getValue();
            // The cursor's page contains its line; on a page's first line the text line must lie
            // at or below startY, and on its last line above endY (endY 0 accepts any).
            if (p.first <= cursor.lineIndex && cursor.lineIndex <= p.last && (cursor.lineIndex != p.first || y >= p.startY) && (cursor.lineIndex != p.last || y < p.endY || p.endY == 0)) {
                cursorPage = e.getKey();
                int off = (int) headerHeight - p.startY;
                for (short k = p.first; k < cursor.lineIndex; k++) off += lines.get(k).height();
                cellRect.offset(0, off);
                return new Rect(x, y + off, x + 2, bottom + off);
            }
        }
        // If no page matches, the rect stays in line coordinates and cursorPage keeps its old
        // value.
        return new Rect(x, y, x + 2, bottom);
    }

    /** A tap at (x, y) on page currentPage: moves the cursor there; a footnote marker there is returned. */
    Object tapAt(int x, int y) {
        Page page = owner.pages.get(currentPage);
        // Taps in the header or footer band, or with no current page, do nothing and return null.
        if (page == null || y < headerHeight || y > pageHeight - footerHeight) return null;
        int top = (int) headerHeight - page.startY;
        for (short k = page.first; k <= page.last; k++) {
            Line line = lines.get(k);
            // A tap below all of the page's lines falls on its last line, and likewise below a
            // line's items on its last item.
            if (y < top + line.height() || k == page.last) {
                int itemTop = top;
                for (int i = 0; i < line.items.size(); i++) {
                    Object item = line.items.get(i);
                    int h = Line.itemHeight(item);
                    if (y < itemTop + h || i == line.items.size() - 1) {
                        int lx = x - leftMargin, ly = y - itemTop;
                        DynamicLayout layout;
                        if (item instanceof Cell) {
                            Cell cell = (Cell) item;
                            int r = 0, c = 0;
                            while (r < cell.rowCount - 1 && ly >= rowHeight(cell, r)) ly -= rowHeight(cell, r++);
                            while (c < cell.colCount - 1 && lx >= columnWidth(cell, c)) lx -= columnWidth(cell, c++);
                            // A column covered by a wider cell to its left is mapped back to that
                            // cell, and lx is made relative to it again. Example: 200-pixel
                            // columns, cell 0 spanning 2, tap at lx 250: c becomes 1 with lx 50,
                            // then c 0 with lx 250.
                            for (int j = 0; j < c; j += span(cell, r, j)) {
                                if (j + span(cell, r, j) > c) {
                                    for (int m = j; m < c; m++) lx += columnWidth(cell, m);
                                    c = j;
                                }
                            }
                            cell.row = r;
                            cell.startCol = c;
                            lx -= LayoutConstants.padding;
                            ly -= LayoutConstants.padding;
                            layout = cell.rows.get(r).get(c);
                        } else {
                            layout = (DynamicLayout) item;
                        }
                        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(Math.max(ly, 0)), lx);
                        placeCursor(k, i, offset);
                        // A tap moves the cursor, so styles waiting for typed text are dropped.
                        pendingStyles.clear();
                        cursor.pending = false;
                        Spanned text = (Spanned) layout.getText();
                        footnote[] notes = text.getSpans(offset, offset, footnote.class);
                        return notes.length > 0 ? notes[0] : null;
                    }
                    itemTop += h;
                }
            }
            top += line.height();
        }
        return null;
    }

    /** Moves the cursor by one character forwards or backwards, over line ends. */
    void moveCursor(int step) {
        int offset = cursor.charOffset + step;
        // Before a text's start the cursor goes to the end of the previous line's last item, and
        // past the end to item 0 of the next line; at the document's first or last position it
        // stays.
        if (offset < 0) {
            if (cursor.lineIndex > 1) {
                short k = (short) (cursor.lineIndex - 1);
                placeCursor(k, lines.get(k).items.size() - 1, Integer.MAX_VALUE);
            }
        } else if (offset > currentText().length()) {
            if (cursor.lineIndex < lines.size()) placeCursor((short) (cursor.lineIndex + 1), 0, 0);
        } else {
            cursor.charOffset = offset;
        }
        afterMove();
    }

    /** Up (-1) or down (1) a text line, keeping the cursor's x; past the item's first or last line to the line above or below. */
    void moveVertical(int step) {
        Object item = currentItem();
        DynamicLayout layout = item instanceof Cell ? ((Cell) item).rows.get(((Cell) item).row).get(((Cell) item).startCol) : (DynamicLayout) item;
        int line = layout.getLineForOffset(cursor.charOffset) + step;
        if (line >= 0 && line < layout.getLineCount()) {
            // The x position is kept by asking the target text line for the offset nearest the
            // current horizontal position.
            cursor.charOffset = layout.getOffsetForHorizontal(line, layout.getPrimaryHorizontal(cursor.charOffset));
        } else if (step < 0 && cursor.lineIndex > 1) {
            // Going up from an item's first line lands at the end of the previous line's first
            // item.
            placeCursor((short) (cursor.lineIndex - 1), 0, Integer.MAX_VALUE);
        } else if (step > 0 && cursor.lineIndex < lines.size()) {
            placeCursor((short) (cursor.lineIndex + 1), 0, 0);
        }
        afterMove();
    }

    // ---- editing ----

    /** Types text at the cursor, with the pending styles. */
    void insertText(CharSequence s) {
        // Only the current item's text is snapshotted, since typing never changes the line
        // structure.
        record(false);
        SpannableStringBuilder text = currentText();
        int at = cursor.charOffset;
        text.insert(at, s);
        if (cursor.pending) {
            for (int style : pendingStyles) {
                // SPAN_EXCLUSIVE_INCLUSIVE makes later typing right after the new text take the
                // style too; toggleStyle changes that flag to end the run.
                text.setSpan(styleSpan(style), at, at + s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            cursor.pending = false;
            pendingStyles.clear();
        }
        cursor.charOffset = at + s.length();
        afterEdit();
    }

    /** Deletes the character before the cursor; at a paragraph's start joins it to the paragraph above. */
    void deleteBack() {
        if (cursor.charOffset > 0) {
            record(false);
            currentText().delete(cursor.charOffset - 1, cursor.charOffset);
            cursor.charOffset--;
        } else {
            short k = cursor.lineIndex;
            Line above = lines.get((short) (k - 1));
            // Joining happens only from item 0 of a paragraph, into a line above that holds a
            // single paragraph; otherwise nothing changes and no undo step is recorded.
            if (currentItem() instanceof Cell || above == null || cursor.cellIndex != 0 || above.items.size() != 1 || above.items.get(0) instanceof Cell) return;
            // A whole-document snapshot is taken, since a line is removed.
            record(true);
            SpannableStringBuilder prev = (SpannableStringBuilder) ((DynamicLayout) above.items.get(0)).getText();
            int join = prev.length();
            prev.append(copyText(currentText()));
            above.pageBreak = lines.get(k).pageBreak;
            removeLine(k);
            // The cursor lands at the join point. Example: "abc" above joined with "de" leaves
            // "abcde" with the cursor at 3.
            placeCursor((short) (k - 1), 0, join);
        }
        afterEdit();
    }

    /** Enter: the paragraph splits at the cursor; in a table cell a line break is typed. */
    void newParagraph() {
        if (currentItem() instanceof Cell) {
            insertText("\n");
            return;
        }
        // A whole snapshot is taken, since a line is added.
        record(true);
        SpannableStringBuilder text = currentText();
        Line line = lines.get(cursor.lineIndex), next = new Line();
        // The rest is copied before deletion, without the old layout's watchers, so the new line's
        // layout can own it.
        SpannableStringBuilder rest = copyText((Spanned) text.subSequence(cursor.charOffset, text.length()));
        text.delete(cursor.charOffset, text.length());
        next.alignment = line.alignment;
        next.spaceAfter = line.spaceAfter;
        // The page break moves to the second half, so it still follows the same text.
        next.pageBreak = line.pageBreak;
        line.pageBreak = false;
        next.items.add(newLayout(rest, next.alignment));
        // i is not incremented: each remove shifts the next item into index i.
        for (int i = cursor.cellIndex + 1; i < line.items.size(); ) next.items.add(line.items.remove(i));
        insertLine((short) (cursor.lineIndex + 1), next);
        // cursor.lineIndex still names the first half here, so +1 is the new line.
        placeCursor((short) (cursor.lineIndex + 1), 0, 0);
        afterEdit();
    }

    /** A page break after the cursor's paragraph (split there first). */
    void insertPageBreak() {
        newParagraph();
        // newParagraph left the cursor on the second half, so the break goes on the line before
        // it; the one undo step is newParagraph's.
        lines.get((short) (cursor.lineIndex - 1)).pageBreak = true;
        afterEdit();
    }

    /** Removes the lines that start on the current page (not the last line left). */
    void deletePage() {
        Page page = owner.pages.get(currentPage);
        if (page == null) return;
        record(true);
        // A first line that began on the previous page is kept, and removal starts at the next
        // line.
        short first = page.startY == 0 ? page.first : (short) (page.first + 1);
        // Deleting from the last line down keeps the keys still to delete unchanged while
        // removeLine shifts later ones; at least one line always remains.
        for (short k = page.last; k >= first && lines.size() > 1; k--) removeLine(k);
        // The line before the removed run loses its page break, so the following text joins its
        // page.
        if (first > 1) lines.get((short) (first - 1)).pageBreak = false;
        placeCursor((short) Math.min(first, lines.size()), 0, 0);
        afterEdit();
    }

    /** Bold, italic, underline or strike at the cursor: toggled for the text typed next. */
    void toggleStyle(int style) {
        // Toggling a style that is already waiting cancels it; the cursor stays pending while
        // other styles wait.
        if (pendingStyles.remove((Integer) style)) {
            cursor.pending = !pendingStyles.isEmpty();
            return;
        }
        SpannableStringBuilder text = currentText();
        for (Object span : text.getSpans(cursor.charOffset, cursor.charOffset, Object.class)) {
            // Only a run of the same style ending exactly at the cursor counts.
            if (sameStyle(span, style) && text.getSpanEnd(span) == cursor.charOffset) {
                // typing at the end of a styled run leaves the style: it is split off here
                record(false);
                int start = text.getSpanStart(span);
                text.removeSpan(span);
                // The span is set again over the same range but with SPAN_EXCLUSIVE_EXCLUSIVE, so
                // further typing no longer extends it; an empty run is dropped.
                if (start < cursor.charOffset) text.setSpan(styleSpan(style), start, cursor.charOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return;
            }
        }
        pendingStyles.add(style);
        cursor.pending = true;
    }

    static Object styleSpan(int style) {
        // 3 gives underline, 4 gives strike, and any other value is passed to StyleSpan as a
        // Typeface style such as Typeface.BOLD or Typeface.ITALIC.
        return style == 3 ? new UnderlineSpan() : style == 4 ? new StrikethroughSpan() : new StyleSpan(style);
    }

    private static boolean sameStyle(Object span, int style) {
        return style == 3 ? span instanceof UnderlineSpan : style == 4 ? span instanceof StrikethroughSpan : span instanceof StyleSpan && ((StyleSpan) span).getStyle() == style;
    }

    private void insertLine(short at, Line line) {
        // Shifts from the last key down to at, so no line is overwritten before it moves. Example:
        // with 3 lines, inserting at 2 moves 3 to 4, then 2 to 3, then puts the new line at 2.
        for (short k = (short) lines.size(); k >= at; k--) lines.put((short) (k + 1), lines.get(k));
        lines.put(at, line);
    }

    private void removeLine(short at) {
        short n = (short) lines.size();
        // Each later line moves down one key, then the now-duplicate last key is dropped.
        for (short k = at; k < n; k++) lines.put(k, lines.get((short) (k + 1)));
        lines.remove(n);
    }

    /** After every edit: pages again, the cursor's page shown. */
    void afterEdit() {
        // Re-read because the cursor's line may have been replaced, as swap does when it rebuilds
        // every line.
        cursor.items = lines.get(cursor.lineIndex).items;
        for (Object item : cursor.items) {
            // Only the tables on the cursor's line have their row heights updated.
            if (item instanceof Cell) growRows((Cell) item);
        }
        // paginate must come before afterMove, because cursorRect searches the fresh pages.
        paginate();
        afterMove();
    }

    private void afterMove() {
        // Called for its side effect of setting cursorPage; the rectangle itself is discarded.
        cursorRect();
        currentPage = cursorPage;
        preparePage(owner.pages.get(currentPage));
        owner.refresh();
    }

    /** The table's row heights follow its text. */
    private static void growRows(Cell cell) {
        // Stored row heights only grow; rows with no stored entry are skipped.
        for (int r = 0; r < cell.rowCount && r + 1 < cell.rowHeights.size(); r++) {
            int h = rowHeight(cell, r);
            if (h > cell.rowHeights.get(r + 1)) cell.rowHeights.set(r + 1, (short) h);
        }
    }

    /** Editing ends: the cursor stops blinking and the typed text is in the lines (it always is here). */
    public void stopEditing() {
        cursor.pending = false;
        pendingStyles.clear();
        owner.refresh();
    }

    // ---- undo and redo ----

    private void record(boolean whole) {
        undoSteps.add(capture(whole, cursor.lineIndex, cursor.cellIndex));
        // Past 50 steps the oldest is dropped, and any new edit empties the redo list.
        if (undoSteps.size() > 50) undoSteps.remove(0);
        redoSteps.clear();
    }

    private UndoStep capture(boolean whole, short line, int item) {
        UndoStep step = new UndoStep();
        step.lineIndex = line;
        step.cellIndex = item;
        step.charOffset = cursor.charOffset;
        if (whole) {
            step.lines = new ArrayList<Object[]>();
            for (short k = 1; k <= lines.size(); k++) {
                Line l = lines.get(k);
                ArrayList items = new ArrayList();
                // Paragraph texts are copied without watchers, while table cells are kept as the
                // same objects.
                for (Object o : l.items) items.add(o instanceof Cell ? o : copyText((Spanned) ((DynamicLayout) o).getText()));
                // Each entry is {items, pageBreak, spaceAfter, alignment}, the order swap reads
                // back.
                step.lines.add(new Object[]{items, l.pageBreak, l.spaceAfter, l.alignment});
            }
        } else {
            Object o = lines.get(line).items.get(item);
            if (o instanceof Cell) {
                // The cell's row and start column are saved so swap can address the same cell text
                // again.
                step.row = ((Cell) o).row;
                step.col = ((Cell) o).startCol;
            }
            step.text = copyText(currentText());
        }
        return step;
    }

    public void undo() {
        swap(undoSteps, redoSteps);
    }

    public void redo() {
        swap(redoSteps, undoSteps);
    }

    /** Restores the last step of from and keeps what it replaced in to. */
    private void swap(ArrayList<UndoStep> from, ArrayList<UndoStep> to) {
        if (from.isEmpty()) return;
        UndoStep step = from.remove(from.size() - 1);
        if (step.lines != null) {
            // The opposite list receives a whole snapshot of the present state before the lines
            // are cleared and rebuilt.
            to.add(capture(true, cursor.lineIndex, cursor.cellIndex));
            lines.clear();
            short k = 1;
            for (Object[] entry : step.lines) {
                Line line = new Line();
                line.pageBreak = (Boolean) entry[1];
                line.spaceAfter = (Integer) entry[2];
                line.alignment = (Layout.Alignment) entry[3];
                // Each paragraph gets a new layout over a fresh copy of the saved text.
                for (Object o : (ArrayList) entry[0]) line.items.add(o instanceof Cell ? o : newLayout(copyText((Spanned) o), line.alignment));
                lines.put(k++, line);
            }
        } else {
            int offset = cursor.charOffset;
            cursor.lineIndex = step.lineIndex;
            cursor.cellIndex = step.cellIndex;
            Object o = currentItem();
            if (o instanceof Cell) {
                ((Cell) o).row = step.row;
                ((Cell) o).startCol = step.col;
            }
            // The offset from before the swap is restored for capture, so the opposite step
            // returns the cursor to where it was. Example: typing "x" at 4 records offset 4; undo
            // saves offset 5 for redo and places the cursor at 4.
            cursor.charOffset = offset;
            to.add(capture(false, step.lineIndex, step.cellIndex));
            // setText changes the existing text in place, so the item's current layout stays
            // attached and reflows.
            setText(currentText(), step.text);
        }
        placeCursor(step.lineIndex, step.cellIndex, step.charOffset);
        afterEdit();
    }

    /** A copy of text with its style spans but not the layouts' watchers. */
    static SpannableStringBuilder copyText(Spanned text) {
        SpannableStringBuilder copy = new SpannableStringBuilder(text.toString());
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            // DynamicLayout attaches watcher spans to its text; leaving them out keeps the copy
            // free of the old layout's listeners.
            if (!(span instanceof SpanWatcher) && !(span instanceof TextWatcher)) {
                copy.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            }
        }
        return copy;
    }

    /** Replaces text's content and style spans by those of source, keeping its layout watching it. */
    static void setText(SpannableStringBuilder text, Spanned source) {
        // Watcher spans are kept so the layout watching text still reflows; the style spans come
        // from source as the same span objects.
        for (Object span : text.getSpans(0, text.length(), Object.class)) {
            if (!(span instanceof SpanWatcher) && !(span instanceof TextWatcher)) text.removeSpan(span);
        }
        text.replace(0, text.length(), source.toString());
        for (Object span : source.getSpans(0, source.length(), Object.class)) {
            text.setSpan(span, source.getSpanStart(span), source.getSpanEnd(span), source.getSpanFlags(span));
        }
    }
}
