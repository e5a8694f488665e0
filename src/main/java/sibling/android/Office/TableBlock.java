/*
 * Builds a table from a w:tbl element. Grid widths go from twips to pixels and are shrunk to fit
 * tableLayout. Each row gets one DynamicLayout and one fill per grid column, and a spanned cell's
 * text is laid out over its whole span. Row heights take the tallest cell or w:trHeight, merge
 * regions are recorded, and short rows are padded at the end.
 */
package sibling.android.Office;

import android.graphics.Color;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.function.Function;

import app.docx.table.MergeTable.MergeRegion;
import app.document.DocxReader;
import app.document.TextStyle;
import xml.XmlNode;

/** A table read from a w:tbl element: grid, rows, cell texts, row heights, shading, merges. */
public class TableBlock extends Cell {

    public TableBlock(XmlNode tbl, DocxReader reader, int tableLayout) {
        // Cell paragraphs are read against the main document's relationships.
        this(tbl, p -> reader.readParagraph(p, reader.reader.documentRels), tableLayout);
    }

    /**
     * The same element in .docx and Word 2003 XML; each cell paragraph's runs come from paragraphs.
     * A grid wider than tableLayout pixels is narrowed to it.
     */
    public TableBlock(XmlNode tbl, Function<XmlNode, ArrayList> paragraphs, int tableLayout) {
        float scale = EditorActivity.instance.metrics.scale;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(LayoutConstants.DEFAULT_TEXT_SIZE);
        // Slot 0 of both lists is a zero placeholder, so grid column c (from 0) keeps its width at
        // index c + 1.
        columnWidths.add((short) 0);
        rowHeights.add((short) 0);
        XmlNode el = tbl.child("w:tblGrid");
        if (el != null)
            for (XmlNode g : el.children)
                if (g.name.equals("w:gridCol")) columnWidths.add((short) (twips(g.attr("w:w")) * scale));
        // Sums the grid into width, for the fit test below.
        for (int i = 1; i < columnWidths.size(); i++) width += columnWidths.get(i);
        // Each column is scaled by tableLayout / width. For example, columns 300 and 500 with
        // tableLayout 400 become 150 and 250.
        for (int i = 1; i < columnWidths.size() && tableLayout > 0 && width > tableLayout; i++)
            columnWidths.set(i, (short) (columnWidths.get(i) * tableLayout / width));
        // Reset so that the final sum also counts columns that the rows add.
        width = 0;
        el = tbl.findDescendant("w:tblBorders");
        // Only the top border's colour is read, and black is used when it can't be parsed.
        if (el != null && el.child("w:top") != null) border = color(el.child("w:top").attr("w:color"), Color.BLACK);
        for (XmlNode tr : tbl.children) {
            if (!tr.name.equals("w:tr")) continue;
            ArrayList<DynamicLayout> cells = new ArrayList<DynamicLayout>();
            ArrayList<Integer> fills = new ArrayList<Integer>();
            // count is the row's number of w:tc cells. It shares tableLayout among them when no
            // width is given.
            int height = 0, count = 0;
            for (XmlNode tc : tr.children) if (tc.name.equals("w:tc")) count++;
            for (XmlNode tc : tr.children) {
                if (!tc.name.equals("w:tc")) continue;
                XmlNode pr = tc.child("w:tcPr");
                int span = 1, fill = -1;
                if (pr != null) {
                    if (pr.child("w:gridSpan") != null) span = Integer.parseInt(pr.child("w:gridSpan").attr("w:val"));
                    // A fill of -1 means no shading.
                    if (pr.child("w:shd") != null) fill = color(pr.child("w:shd").attr("w:fill"), -1);
                    // merges for the writer: a gridSpan or a vMerge restart starts a region, a vMerge continue extends the one above
                    XmlNode v = pr.child("w:vMerge");
                    // A continuing vMerge grows the region that starts at this column and ends
                    // just above this row. For example, a restart at row 2 gives bottom 3, and a
                    // continue at row 3 makes it 4.
                    if (v != null && !"restart".equals(v.attr("w:val"))) {
                        for (Object o : merges) if (((MergeRegion) o).left == cells.size() && ((MergeRegion) o).bottom == rows.size()) ((MergeRegion) o).bottom++;
                    } else if (v != null || span > 1) merges.add(new MergeRegion(cells.size(), cells.size() + span, rows.size(), rows.size() + 1));
                }
                // without a grid the cells give the widths: their w:tcW, else an equal share of tableLayout
                float w = pr == null || pr.child("w:tcW") == null ? 0 : twips(pr.child("w:tcW").attr("w:w")) * scale / span;
                // Adds widths until this cell's last column has a slot: tcW split over the span,
                // else tableLayout / count. For example, 600 with 3 cells gives 200 each.
                while (columnWidths.size() <= cells.size() + span)
                    columnWidths.add((short) (w > 0 ? w : tableLayout / Math.max(1, count)));
                SpannableStringBuilder text = new SpannableStringBuilder();
                for (XmlNode p : tc.children)
                    if (p.name.equals("w:p")) {
                        // A cell's paragraphs are joined with newlines.
                        if (text.length() > 0) text.append('\n');
                        text.append(TextStyle.toText(paragraphs.apply(p)));
                    }
                // all is the summed width of the spanned columns, used only for the first layout.
                int all = 0;
                for (int k = 0; k < span; k++) all += columnWidth(cells.size() + k + 1);
                // A cell spanning n columns adds n layouts so each row keeps one per grid column.
                // Only the first holds text, and all share the fill. For example, span 2 over 150
                // and 250 gives a first width of 400 minus padding.
                for (int k = 0; k < span; k++) {
                    DynamicLayout layout = new DynamicLayout(k == 0 ? text : new SpannableStringBuilder(), paint,
                            Math.max(1, (k == 0 ? all : columnWidth(cells.size() + 1)) - 2 * LayoutConstants.padding), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                    // The row height is the tallest cell plus top and bottom padding.
                    height = Math.max(height, layout.getHeight() + 2 * LayoutConstants.padding);
                    cells.add(layout);
                    fills.add(fill);
                }
            }
            el = tr.findDescendant("w:trHeight");
            // w:trHeight can only raise the height above the content.
            if (el != null) height = Math.max(height, (int) (twips(el.attr("w:val")) * scale));
            rows.add(cells);
            backgrounds.add(fills);
            rowHeights.add((short) height);
        }
        rowCount = rows.size();
        // Minus the placeholder slot 0.
        colCount = columnWidths.size() - 1;
        for (int i = 1; i < columnWidths.size(); i++) width += columnWidths.get(i);
        // short rows are filled with empty cells, so every row has colCount
        for (int i = 0; i < rowCount; i++)
            while (rows.get(i).size() < colCount) {
                // Filler cells are empty and unshaded.
                rows.get(i).add(new DynamicLayout(new SpannableStringBuilder(), paint, Math.max(1, columnWidth(rows.get(i).size() + 1)), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false));
                backgrounds.get(i).add(-1);
            }
    }

    /**
     * A column beyond the list reads as width 0.
     */
    int columnWidth(int col) {
        return col < columnWidths.size() ? columnWidths.get(col) : 0;
    }

    /**
     * Twips to inches, at 1440 per inch; callers multiply by scale. A null or non-numeric value
     * gives 0.
     */
    static float twips(String v) {
        try {
            return Float.parseFloat(v) / 1440f;
        } catch (Throwable e) {
            return 0;
        }
    }

    /** RRGGBB or #RRGGBB; "auto" or anything else gives otherwise. */
    static int color(String v, int otherwise) {
        try {
            // A null v is caught here too and gives otherwise.
            return Color.parseColor(v.startsWith("#") ? v : "#" + v);
        } catch (Throwable e) {
            return otherwise;
        }
    }
}
