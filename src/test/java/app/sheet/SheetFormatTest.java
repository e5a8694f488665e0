/*
 * Builds a richly formatted workbook through the sheet screen's own controls, saves it as .xls and
 * as .xlsx, and checks every attribute after reopening each file. It also exports a PDF and starts
 * a print, counting the pages each one writes. A third test draws the input bar, checks that its
 * glyphs are filled, and checks that formatting a selection changes only that range's spans. The
 * statically imported SheetScreenTest helpers drive the UI; among them, waitFor polls for work
 * that finishes after the triggering call. formatted and reopen mirror each other, so a value set
 * in one must be asserted in the other.
 */
package app.sheet;

import static app.sheet.SheetScreenTest.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sibling.android.Office.LicenseState;
import sibling.android.Office.PrintDAO;
import sibling.android.Office.typeFaceSpan;

import sibling.android.Office.MainOffice;

/**
 * Robolectric simulates the activity, dialogs, toasts and main looper in the JVM, so UI clicks and
 * file writes run in ordinary unit tests.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetFormatTest {
    /**
     * A fresh folder per test; it is handed to SheetScreenTest's saveAs and set as the file
     * browser's current folder, so saved files never collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A sheet with a styled title, a border, a merge, a comment, a percent, a link, a rule, frozen panes, a pie chart and a header. */
    static ExcelView formatted() {
        ExcelView sheet = newSheet();
        SheetView v = sheet.sheetView;
        enter(sheet, 0, 0, "Fruit");
        enter(sheet, 1, 0, "Apple");
        enter(sheet, 1, 1, "3");
        enter(sheet, 2, 0, "Pear");
        enter(sheet, 2, 1, "5");
        enter(sheet, 3, 1, "0.25");
        v.selectCell((short) 0, (short) 0);
        // A1 gets bold, italic, underline and three font-size steps; reopen expects size 28 and
        // strike still off from exactly these taps.
        for (View b : new View[] {sheet.boldButton, sheet.italicButton, sheet.underlineButton, sheet.fontSizeUpButton, sheet.fontSizeUpButton, sheet.fontSizeUpButton}) tap(b);
        // reopen expects alignment value 2 after this centre click.
        sheet.alignCenterButton.performClick();
        // Red text comes through the preview swatch listener and yellow fill through the fill
        // listener; reopen compares these exact ARGB values.
        new PreviewSwatchSelectListener(new PreviewSwatchTouchListener(sheet)).onColorPicked(0, 0xFFFF0000);
        new FillColorListener(sheet).onColorPicked(0, 0xFFFFFF00);
        // These fields are written straight onto the cell objects, without the UI, and reopen
        // expects them back unchanged.
        v.cells[0][0].verticalAlignment = 2;
        v.cells[0][0].indent = 1;
        // B4 holds 0.25; format index 10 makes reopen's CellFormat.display show it as "25.00%".
        v.cells[3][1].formatIndex = 10;
        v.cells[2][0].pattern = 3;
        v.cells[2][0].hyperlink = "http://example.org/";
        v.selectCell((short) 1, (short) 1);
        // Border on B2 (row 1, column 1); reopen reads it from the borders map under key 1 * 64 +
        // 1 = 65 and expects {15, 2, 0xFF0000FF}.
        v.setBorder((short) 5, (short) 2, 0xFF0000FF);
        v.selectCell((short) 0, (short) 2);
        // Extends the C1 selection to D1 on row 0, so the merge is the range rows 0..0, columns
        // 2..3 that reopen expects.
        v.selectRange((short) 0, (short) 3);
        assertTrue(v.merge());
        v.selectCell((short) 1, (short) 0);
        // Attaches the comment "ripe" to A2; reopen finds it through the cell's commentIndex into
        // the comments list.
        new CommentCallback(new CommentTouchListener(sheet)).onCommentEntered("ripe");
        tap(sheet.cellNameLabel);
        v.selectCell((short) 1, (short) 0);
        // The selection A2:B3 is the chart source, rows 1..2 and columns 0..1, which reopen
        // expects as {1, 0, 2, 1}.
        v.selectRange((short) 2, (short) 1);
        assertTrue(v.addChart(SheetChart.PIE));
        // The chart title is replaced inside the existing text buffer; reopen reads it back as
        // "Crop".
        v.chart.titleText.replace(0, v.chart.titleText.length(), "Crop");
        // reopen expects this rule's value list {"yes", "no"} and a lastRow of 6.
        sheet.currentSheet.rules.add(new SheetRule((short) 0, (short) 4, (short) 0, (short) 6, (short) 0, new String[] {"yes", "no"}));
        sheet.workbook.setHeaderCenter((short) 0, "Budget");
        v.selectCell((short) 6, (short) 3);
        // A 200 x 90 bitmap placed at D7 (row 6, column 3); reopen expects it anchored from column
        // 3, row 6 to column 5, row 9.
        v.insertPicture(android.graphics.Bitmap.createBitmap(200, 90, android.graphics.Bitmap.Config.ARGB_8888));
        v.selectCell((short) 2, (short) 1);
        // Freezing at B3 (row 2, column 1) is why reopen expects 2 frozen rows and 1 frozen
        // column.
        v.freeze();
        return sheet;
    }

    /**
     * Opens f through the main activity and asserts what formatted set. Pass xlsx as true for the
     * .xlsx file: only that format is expected to bring the pie chart back, while .xls must reopen
     * with none.
     */
    static void reopen(File f, boolean xlsx) throws Exception {
        MainOffice.instance.openSheet(f);
        ExcelView sheet = MainOffice.instance.sheet;
        SheetView v = sheet.sheetView;
        // Loading finishes after openSheet returns, so this polls until the file is bound, B4
        // exists, the chart and picture lists are filled, and the workbook has one sheet.
        waitFor(() -> f.equals(sheet.file) && v.cells[3][1] != null && v.charts.size() == (xlsx ? 1 : 0) && v.pictures.size() == 1 && sheet.workbook.getSheetCount() == 1);
        Cell a1 = v.cells[0][0];
        assertEquals("Fruit", a1.value);
        assertTrue(a1.bold && a1.italic && a1.underline && !a1.strike);
        assertEquals(28, a1.fontSize);
        assertEquals(0xFFFF0000, a1.textColor);
        assertEquals(0xFFFFFF00, a1.bgColor);
        assertEquals(2, a1.alignment);
        assertEquals(2, a1.verticalAlignment);
        assertEquals(1, a1.indent);
        assertEquals(10, v.cells[3][1].formatIndex);
        assertEquals("25.00%", CellFormat.display(v.cells[3][1].value, v.cells[3][1].formatIndex));
        assertEquals(3, v.cells[2][0].pattern);
        assertEquals("http://example.org/", v.cells[2][0].hyperlink);
        // Border arrays are keyed as row * 64 + column, so B2 is key 65.
        assertArrayEquals(new int[] {15, 2, 0xFF0000FF}, v.borders.get(1 * 64 + 1));
        assertEquals(new CellRangeAddress(0, 0, 2, 3), v.mergedRegions.get(0));
        assertEquals("ripe", v.comments.get(v.cells[1][0].commentIndex).text.toString());
        assertEquals(2, v.frozenRows);
        assertEquals(1, v.frozenColumns);
        assertTrue(v.freezePanes);
        SheetRule rule = (SheetRule) sheet.currentSheet.rules.get(0);
        assertArrayEquals(new String[] {"yes", "no"}, rule.values);
        assertEquals(6, rule.lastRow);
        assertEquals("Budget", sheet.workbook.poiWorkbook.getSheetAt(0).getHeader().getCenter());
        SheetPicture p = (SheetPicture) v.pictures.get(0);
        // Anchor order is col1, row1, col2, row2, matching the D7 placement and the 200 x 90 size.
        assertArrayEquals(new int[] {3, 6, 5, 9}, new int[] {p.col1, p.row1, p.col2, p.row2});
        assertEquals(xlsx ? 1 : 0, v.charts.size());
        if (xlsx) {
            SheetChart c = (SheetChart) v.charts.get(0);
            assertEquals(SheetChart.PIE, c.type);
            assertEquals("Crop", c.titleText.toString());
            assertArrayEquals(new int[] {1, 0, 2, 1}, new int[] {c.startRow, c.startCol, c.endRow, c.endCol});
        }
    }

    @Test
    public void formatsObjectsAndPanesSurviveXlsAndXlsx() throws Exception {
        ExcelView sheet = formatted();
        // saveAs is an instance method that writes into its tmp field, so a SheetScreenTest
        // instance is made and given this test's folder.
        SheetScreenTest screen = new SheetScreenTest();
        screen.tmp = tmp;
        // One in-memory sheet is saved in both formats before either file is reopened, so both
        // files come from identical content.
        File xls = screen.saveAs(sheet, "styled", ".xls", null);
        File xlsx = screen.saveAs(sheet, "styled", ".xlsx", null);
        reopen(xls, false);
        reopen(xlsx, true);
    }

    /**
     * Returns the page count of a PDF file by reading the count number after the first
     * "/Type/Pages/Count " marker.
     */
    static int pages(File f) throws Exception {
        // ISO-8859-1 maps each byte to one char, so binary stream data cannot break the text
        // match.
        String pdf = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        // (?s) lets .* cross line breaks, and the greedy leading .* keeps the last match in the
        // file. With "/Type/Pages/Count 4" the result is 4; with no match the whole text is left
        // and parseInt throws.
        return Integer.parseInt(pdf.replaceAll("(?s).*/Type/Pages/Count (\\d+).*", "$1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pdfExportAndPrintPageTheUsedRangeOnly() throws Exception {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "top");
        // 31 rows of 40 px need 2 pages down (26 fit in 1075); 6 columns of 128 px need 2 across (5 fit in 760)
        enter(sheet, 30, 5, "end");
        // The print path writes here; the print intent's data path is checked against this file.
        File temp = new File(MainOffice.instance.getFilesDir(), "temp.pdf");
        // the sheet has no licence gate: both run with LicenseState as the program leaves it
        assertTrue(LicenseState.locked && LicenseState.expired);
        // The export dialog opens in the temp folder, so "sheet" becomes tmp/sheet.pdf.
        MainOffice.fileBrowser.currentDir = tmp.getRoot();
        tap(sheet.pdfExportButton);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText)).setText("sheet");
        approve(d);
        File pdf = new File(tmp.getRoot(), "sheet.pdf");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Saved as sheet.pdf"));
        // Two pages down times two across gives 4.
        assertEquals(4, pages(pdf));
        sheet.sheetView.selectCell((short) 0, (short) 0);
        // The header is set just before printing, so the print has a header band that the export
        // did not.
        sheet.workbook.setHeaderCenter((short) 0, "Budget &P/&N");
        sheet.sheetView.setZoom(1.5f);
        tap(sheet.printButton);
        waitFor(() -> shadowOf(MainOffice.instance).peekNextStartedActivity() != null);
        Intent print = shadowOf(MainOffice.instance).getNextStartedActivity();
        assertEquals(PrintDAO.class.getName(), print.getComponent().getClassName());
        assertEquals(temp.getPath(), print.getData().getPath());
        // the header band leaves 25 rows a page: 2 down still, at any zoom
        assertEquals(4, pages(temp));
        // Printing must leave the cell selection in place.
        assertTrue(sheet.sheetView.hasSelection);
    }

    /** Pixels drawn dark with dark pixels 3 px off on all four sides, as only filled glyphs give. */
    static int solid(View v) {
        // Renders the view into an off-screen bitmap the size of its current layout.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int n = 0;
        // The 3 px margin keeps every x ± 3 and y ± 3 sample inside the bitmap.
        for (int y = 3; y < b.getHeight() - 3; y++) {
            for (int x = 3; x < b.getWidth() - 3; x++) {
                // Only the red channel is read: a pixel counts when it and its four neighbours 3
                // px away all have red below 100.
                if (Color.red(b.getPixel(x, y)) < 100 && Color.red(b.getPixel(x - 3, y)) < 100 && Color.red(b.getPixel(x + 3, y)) < 100
                        && Color.red(b.getPixel(x, y - 3)) < 100 && Color.red(b.getPixel(x, y + 3)) < 100) n++;
            }
        }
        return n;
    }

    /** Presses the bar at x0 of its text (a selection handle there, below the line) and slides to x1. */
    static void slide(SpellEditText bar, float x0, float x1) {
        // 60 px below the top padding is below the first text line, where a selection handle is
        // pressed.
        float y = bar.getPaddingTop() + 60;
        // The left padding is added, so x0 and x1 are positions within the text.
        bar.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, bar.getPaddingLeft() + x1, y, 0));
        // Runs the work the touch events posted before the caller checks the selection.
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barTextIsFilledAndASelectionsSizeFontAndBoldLeaveTheTypedTextAsItWas() {
        ExcelView sheet = newSheet();
        // The comment dialog is used for its text entry; the span offsets checked later show the
        // bar then holds "ab cd" at positions 0..5.
        sheet.sheetView.selectCell((short) 0, (short) 0);
        tap(sheet.commentButton);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText)).setText("ab cd");
        text(d, "Yes").performClick();
        SpellEditText bar = sheet.inputBar;
        // 34 pt bold Serif for what is typed next
        tap(sheet.fontSizeLabel);
        SheetToolsTest.pick(sheet.formatPopup, 14);
        tap(sheet.fontNameView);
        SheetToolsTest.pick(sheet.formatPopup, 1);
        tap(sheet.boldButton);
        // The multi-character key event types " ef" at positions 5..8 in one step, using the size,
        // font and bold chosen above.
        bar.dispatchKeyEvent(new KeyEvent(0L, " ef", 0, 0));
        // filled glyphs: a hollow outline of these gives next to none
        assertTrue(solid(bar) > 100);
        // "ab": all, then the end handle slides back from the end of the text to the end of "ab"
        tap(sheet.selectAllButton);
        // These paint settings measure text widths for the slide: the press starts 16 px past the
        // width of all 8 characters and ends at the width of "ab".
        TextPaint paint = new TextPaint();
        paint.setTextSize(22);
        paint.setAntiAlias(true);
        slide(bar, Layout.getDesiredWidth(bar.text, 0, 8, paint) + 16, Layout.getDesiredWidth(bar.text, 0, 2, paint));
        // The slide must leave word mode on with the selection covering 0..2, which is "ab".
        assertTrue(bar.wordMode && bar.cursorStart == 0 && bar.cursorEnd == 2);
        tap(sheet.fontSizeLabel);
        // Size-list position 3 gives the 24 checked below, while position 14 gave the 68 on the
        // typed run.
        SheetToolsTest.pick(sheet.formatPopup, 3);
        tap(sheet.fontNameView);
        SheetToolsTest.pick(sheet.formatPopup, 1);
        // bold, still on from the typing, goes off over "ab"
        tap(sheet.boldButton);
        SpannableStringBuilder t = bar.text;
        assertEquals(24, t.getSpans(0, 2, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals("Serif.ttf", t.getSpans(0, 2, typeFaceSpan.class)[0].fontFile);
        // " cd" stays plain; " ef" keeps what it was typed with
        assertEquals(0, t.getSpans(2, 5, AbsoluteSizeSpan.class).length);
        assertEquals(0, t.getSpans(2, 5, typeFaceSpan.class).length);
        assertEquals(0, t.getSpans(2, 5, StyleSpan.class).length);
        // Each of the typed run's size, font and style spans must start at 5 and end at 8, so the
        // change over "ab" neither split nor stretched them.
        for (Object span : new Object[] {t.getSpans(5, 8, AbsoluteSizeSpan.class)[0], t.getSpans(5, 8, typeFaceSpan.class)[0], t.getSpans(5, 8, StyleSpan.class)[0]}) {
            assertEquals(5, t.getSpanStart(span));
            assertEquals(8, t.getSpanEnd(span));
        }
        assertEquals(68, t.getSpans(5, 8, AbsoluteSizeSpan.class)[0].getSize());
    }
}
