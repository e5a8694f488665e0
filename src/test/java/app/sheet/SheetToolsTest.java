/*
 * Drives the spreadsheet screen's toolbar under Robolectric, with one test per group of tools:
 * clipboard and sort, cell styles, the font list popup, number and date formats with merge,
 * insert, freeze and zoom, links and comments with validation, charts, footers and functions,
 * named cells, and pictures. Sheets are built and fed input through helpers statically imported
 * from SheetScreenTest. The small helpers here pick a dropdown row, answer an input dialog, draw
 * the view off-screen or select a rectangle. pick and answer end with idle because each test reads
 * cell fields right after the click.
 */
package app.sheet;

import static app.sheet.SheetScreenTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sibling.android.common.DropdownMenu;

@RunWith(RobolectricTestRunner.class)
public class SheetToolsTest {
    /**
     * Calls the dropdown's item-click handler directly with null parent and view and id 0, so the
     * handler is expected to use only the position.
     */
    static void pick(DropdownMenu m, int row) {
        m.onItemClick(null, null, row, 0);
        idle();
    }

    /** Types s into the latest dialog's field and presses OK. */
    static void answer(String s) {
        // Robolectric records every dialog shown, and this takes the most recent one, so call it
        // right after the tap that opens the dialog. The first EditText found in its view tree
        // receives the text.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText)).setText(s);
        text(d, "OK").performClick();
        idle();
    }

    /**
     * Lays the sheet view out at 800 by 600 and draws it into an off-screen ARGB bitmap of the
     * same size. Borders, merges, charts and pictures are drawn without any pixel being checked.
     */
    static void draw(ExcelView sheet) {
        sheet.sheetView.layout(0, 0, 800, 600);
        sheet.sheetView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /**
     * selectCell sets the anchor at (r1, c1) and selectRange stretches the selection to (r2, c2).
     * Indices are zero-based rows and columns, cast to short.
     */
    static void range(ExcelView sheet, int r1, int c1, int r2, int c2) {
        sheet.sheetView.selectCell((short) r1, (short) c1);
        sheet.sheetView.selectRange((short) r2, (short) c2);
    }

    /**
     * Starts with A1..A3 holding 3, 1 and 2, and B1 summing C1:C3, which is still empty at that
     * point.
     */
    @Test
    public void rangesAreCopiedCutPastedAndSorted() {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "3");
        enter(sheet, 1, 0, "1");
        enter(sheet, 2, 0, "2");
        enter(sheet, 0, 1, "=SUM(C1:C3)");
        // A single selected cell is not an area, so the sort is refused with a toast.
        sheet.sheetView.selectCell((short) 4, (short) 0);
        tap(sheet.sortButton);
        assertEquals("Please select an area to sort", ShadowToast.getTextOfLatestToast());
        range(sheet, 0, 0, 2, 0);
        tap(sheet.copyCellButton);
        // A three-cell copy pasted onto one cell is refused, and C1 stays null.
        sheet.sheetView.selectCell((short) 0, (short) 2);
        tap(sheet.pasteCellButton);
        assertEquals("Not enough cells selected for the copied cells, please select more cells.", ShadowToast.getTextOfLatestToast());
        assertNull(sheet.sheetView.cells[0][2]);
        range(sheet, 0, 2, 2, 2);
        tap(sheet.pasteCellButton);
        assertEquals("2", sheet.sheetView.cells[2][2].value);
        // The paste into C1:C3 copies 3, 1 and 2, so B1 recomputes to 3 + 1 + 2 = 6.
        assertEquals("6", sheet.sheetView.cells[0][1].value);
        range(sheet, 0, 0, 2, 0);
        tap(sheet.sortButton);
        // Row 1 of the sort list orders the range descending: 3, 1, 2 becomes 3, 2, 1. Row 0 then
        // orders it ascending, so A1 becomes 1.
        pick(sheet.listDialog, 1);
        assertEquals("3", sheet.sheetView.cells[0][0].value);
        assertEquals("1", sheet.sheetView.cells[2][0].value);
        tap(sheet.sortButton);
        pick(sheet.listDialog, 0);
        assertEquals("1", sheet.sheetView.cells[0][0].value);
        range(sheet, 1, 2, 2, 2);
        tap(sheet.cutCellButton);
        assertNull(sheet.sheetView.cells[1][2]);
        // The cut clears C2 and C3 and leaves only C1's 3, so B1 drops to 3 and the sheet is
        // flagged unsaved.
        assertEquals("3", sheet.sheetView.cells[0][1].value);
        assertFalse(sheet.sheetView.saved);
    }

    /**
     * Indent is tapped up twice and down once, which leaves it at 1. One size-up step takes the
     * font size to 24.
     */
    @Test
    public void styleButtonsFormatTheCellOrTheBarText() throws Exception {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "x");
        sheet.sheetView.selectCell((short) 0, (short) 0);
        for (android.view.View b : new android.view.View[] {sheet.boldButton, sheet.italicButton, sheet.underlineButton, sheet.strikeButton,
                sheet.fontSizeUpButton, sheet.cellPatternButton, sheet.verticalAlignButton, sheet.indentPlusButton, sheet.indentPlusButton, sheet.indentMinusButton}) tap(b);
        sheet.alignCenterButton.performClick();
        // An empty Mono.ttf is written into the app's externalFonts dir before the font list
        // opens. Row 2 of that list is the one later asserted as Serif.
        java.nio.file.Files.write(new java.io.File(sheet.context.getDir("externalFonts", 0), "Mono.ttf").toPath(), new byte[0]);
        tap(sheet.fontNameView);
        pick(sheet.formatPopup, 2);
        tap(sheet.colorPicker);
        pick(sheet.swatchPanel, 3);
        tap(sheet.fillButton);
        pick(sheet.colorPopup, 2);
        tap(sheet.borderButton);
        pick(sheet.borderPicker, 5);
        Cell c = sheet.sheetView.cells[0][0];
        assertTrue(c.bold && c.italic && c.underline && c.strike);
        assertEquals(24, c.fontSize);
        // The size label opens a list of sizes. After row 5 is picked, one size-down step leaves
        // 30.
        tap(sheet.fontSizeLabel);
        pick(sheet.formatPopup, 5);
        tap(sheet.fontSizeDownButton);
        assertEquals(30, c.fontSize);
        assertEquals("Serif", c.fontName);
        assertEquals("x", c.value);
        // Asserts only that text color, fill and pattern moved off opaque black, -1 and 0. It does
        // not check which values were chosen.
        assertTrue(c.textColor != 0xFF000000 && c.bgColor != -1 && c.pattern > 0);
        assertEquals(2, c.alignment);
        assertEquals(1, c.verticalAlignment);
        assertEquals(1, c.indent);
        assertEquals(15, sheet.sheetView.borders.get(0)[0]);
        draw(sheet);
        // the size goes down to 1 and stays there
        for (int i = 0; i < 16; i++) tap(sheet.fontSizeDownButton);
        assertEquals(2, c.fontSize);
        assertEquals("1", sheet.fontSizeLabel.getText().toString());
        // The preset button clears bold and italic on the cell.
        tap(sheet.presetButton);
        assertFalse(c.bold || c.italic);
        // On a comment's text the style goes to the bar, not the cell.
        sheet.cellNameLabel.setText("Comment");
        tap(sheet.boldButton);
        assertTrue(sheet.boldOn);
        assertFalse(c.bold);
        // With the label set to Comment, bold is kept as a flag on the bar. The typed characters
        // then carry a bold StyleSpan, and the cell's own bold stays false.
        sheet.inputBar.dispatchKeyEvent(new android.view.KeyEvent(0L, "yz", 0, 0));
        assertEquals(android.graphics.Typeface.BOLD, sheet.inputBar.text.getSpans(1, 3, android.text.style.StyleSpan.class)[0].getStyle());
    }

    /**
     * Robolectric's shadow of the application keeps the most recently shown PopupWindow. After a
     * tap that opens a list, this returns that list.
     */
    static android.widget.PopupWindow shownPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * By default, a pick leaves the font list open, and the next tap on the box closes it. A later
     * tap builds a new PopupWindow instead of reshowing the old one, which assertNotSame checks.
     * Dismissing the list clears formatPopup once idle has run.
     */
    @Test
    public void fontListOpensOnOneTapAfterAPickAndStaysOrClosesAsTheSettingSays() {
        ExcelView sheet = newSheet();
        sheet.sheetView.selectCell((short) 0, (short) 0);
        // the default setting keeps the font list open after a choice
        assertFalse(sheet.toolbarVisible);
        tap(sheet.fontNameView);
        android.widget.PopupWindow list = shownPopup();
        popupList().performItemClick(null, 1, 1);
        assertEquals("Serif", sheet.sheetView.cells[0][0].fontName);
        assertTrue(list.isShowing());
        // a tap on the box closes the list shown; the next tap opens it
        tap(sheet.fontNameView);
        assertFalse(list.isShowing());
        tap(sheet.fontNameView);
        assertNotSame(list, shownPopup());
        assertTrue(shownPopup().isShowing());
        shownPopup().dismiss();
        idle();
        assertNull(sheet.formatPopup);
        // the other setting closes the list after a choice, and one tap opens it again
        tap(sheet.settingsIcon);
        popupList().performItemClick(null, 0, 0);
        assertTrue(sheet.toolbarVisible);
        tap(sheet.fontNameView);
        list = shownPopup();
        popupList().performItemClick(null, 0, 0);
        assertEquals("Default", sheet.sheetView.cells[0][0].fontName);
        assertFalse(list.isShowing());
        tap(sheet.fontNameView);
        assertNotSame(list, shownPopup());
        assertTrue(shownPopup().isShowing());
    }

    @Test
    public void formatsDatesMergesInsertsFreezeAndZoom() {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "2");
        sheet.sheetView.selectCell((short) 0, (short) 0);
        // Row 1 of the type list followed by format row 1 gives formatIndex 2, so the value 2
        // displays as 2.00.
        tap(sheet.typeButton);
        pick(sheet.listDialog, 1);
        pick(sheet.formatPopup, 1);
        assertEquals(2, sheet.sheetView.cells[0][0].formatIndex);
        assertEquals("2.00", sheet.sheetView.cells[0][0].displayText);
        sheet.sheetView.selectCell((short) 1, (short) 0);
        tap(sheet.typeButton);
        // Type row 3, format row 0 and then date row 0 store a serial number of at least 25569
        // with formatIndex 14. The cell displays three numbers separated by slashes.
        pick(sheet.listDialog, 3);
        pick(sheet.formatPopup, 0);
        tap(sheet.dateButton);
        pick(sheet.datePopup, 0);
        Cell date = sheet.sheetView.cells[1][0];
        assertEquals(14, date.formatIndex);
        assertTrue(Double.parseDouble(date.value) >= 25569);
        assertTrue(date.displayText.matches("\\d+/\\d+/\\d+"));
        sheet.sheetView.selectCell((short) 2, (short) 0);
        tap(sheet.mergeButton);
        assertEquals("Select the cells to merge first", ShadowToast.getTextOfLatestToast());
        // A single cell is refused for merging, but A3:B4 yields one merged region, and unmerging
        // removes it.
        range(sheet, 2, 0, 3, 1);
        tap(sheet.mergeButton);
        assertEquals(1, sheet.sheetView.mergedRegions.size());
        tap(sheet.unmergeButton);
        assertEquals(0, sheet.sheetView.mergedRegions.size());
        sheet.sheetView.selectCell((short) 0, (short) 0);
        // Inserting a row and then a column at A1 moves the 2 to B2 and leaves A1 null.
        tap(sheet.insertRowButton);
        tap(sheet.insertColumnButton);
        assertEquals("2", sheet.sheetView.cells[1][1].value);
        assertNull(sheet.sheetView.cells[0][0]);
        // Freezing at B3 keeps the 2 rows above and the 1 column to the left. A second tap turns
        // freezing off.
        sheet.sheetView.selectCell((short) 2, (short) 1);
        tap(sheet.freezeButton);
        assertTrue(sheet.sheetView.freezePanes);
        assertEquals(2, sheet.sheetView.frozenRows);
        assertEquals(1, sheet.sheetView.frozenColumns);
        tap(sheet.freezeButton);
        assertFalse(sheet.sheetView.freezePanes);
        int w = sheet.sheetView.columnWidths[1];
        // Zoom-in sets zoom to 1.25 and rescales stored widths with rounding, so a width of 64
        // would become 80. Zoom-out restores the exact earlier width.
        tap(sheet.zoomInButton);
        assertEquals(1.25f, sheet.sheetView.zoom, 0.001f);
        assertEquals(Math.round(w * 1.25f), sheet.sheetView.columnWidths[1]);
        tap(sheet.zoomOutButton);
        assertEquals(w, sheet.sheetView.columnWidths[1]);
    }

    /** Types s into the input bar and commits it by tapping the label. */
    static void type(ExcelView sheet, String s) {
        // This KeyEvent constructor carries the whole string as one multi-character event. The tap
        // on the formula bar that follows commits the text.
        sheet.inputBar.dispatchKeyEvent(new android.view.KeyEvent(0L, s, 0, 0));
        sheet.sheetView.formulaBar.simulateTap();
        idle();
    }

    /**
     * A hyperlink is stored twice: on the cell, and in the current sheet's map under the key A1.
     */
    @Test
    public void linksCommentsRulesHeadersFunctionsAndCharts() {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 0, "3");
        enter(sheet, 1, 0, "5");
        sheet.sheetView.selectCell((short) 0, (short) 0);
        tap(sheet.hyperlinkButton);
        answer("http://example.com");
        assertEquals("http://example.com", sheet.sheetView.cells[0][0].hyperlink);
        assertEquals("http://example.com", sheet.currentSheet.hyperlinks.get("A1"));
        tap(sheet.commentButton);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText)).setText("note");
        // Answering Yes puts the bar into comment mode, shown by the Comment label, and tapping
        // the bar commits the text. The cell's value stays 3.
        text(d, "Yes").performClick();
        assertEquals("Comment", sheet.cellNameLabel.getText().toString());
        sheet.sheetView.formulaBar.simulateTap();
        Cell a1 = sheet.sheetView.cells[0][0];
        assertEquals("note", sheet.sheetView.comments.get(a1.commentIndex).text.toString());
        assertEquals("3", a1.value);
        tap(sheet.commentButton);
        d = ShadowDialog.getLatestDialog();
        ((EditText) find(d.getWindow().getDecorView(), v -> v instanceof EditText)).setText("");
        text(d, "Yes").performClick();
        sheet.sheetView.formulaBar.simulateTap();
        assertEquals(-1, a1.commentIndex);
        assertTrue(sheet.sheetView.comments.isEmpty());
        range(sheet, 0, 0, 1, 0);
        tap(sheet.dataValidationButton);
        // The validation list is split on commas and trimmed, so "3, 5 ,7" gives 3, 5 and 7. The
        // rule covers A1:A2, so lastRow is 1.
        answer("3, 5 ,7");
        SheetRule rule = (SheetRule) sheet.currentSheet.rules.get(0);
        assertEquals(1, rule.lastRow);
        assertArrayEquals(new String[] {"3", "5", "7"}, rule.values);
        tap(sheet.chartButton);
        // Chart type row 1 is BAR. The new chart is both the current chart and the first entry in
        // charts.
        pick(sheet.chartTypePopup, 1);
        assertEquals(SheetChart.BAR, sheet.sheetView.chart.type);
        assertSame(sheet.sheetView.chart, sheet.sheetView.charts.get(0));
        // Pointing the bar at the chart title makes the next typed and committed text the title.
        sheet.sheetView.formulaBar.applyCell(null, "Chart Title");
        type(sheet, "Sales");
        assertEquals("Sales", sheet.sheetView.chart.titleText.toString());
        draw(sheet);
        tap(sheet.headerFooterButton);
        // Rows 1 and then 2 of the header/footer lists put the bar into Footer mode. The typed
        // text lands in the right part of the first POI sheet's footer.
        pick(sheet.listDialog, 1);
        pick(sheet.listDialog, 2);
        assertEquals("Footer", sheet.cellNameLabel.getText().toString());
        type(sheet, "Page");
        assertEquals("Page", sheet.workbook.poiWorkbook.getSheetAt(0).getFooter().getRight());
        sheet.sheetView.selectCell((short) 3, (short) 0);
        tap(sheet.functionButton);
        pick(sheet.listDialog, 1);
        // The SUM row is found by its position in FunctionLists.mathematical(), so it does not
        // depend on the list's order. The bar gets =SUM() with the cursor at 5, between the
        // parentheses.
        pick(sheet.formatPopup, java.util.Arrays.asList(FunctionLists.mathematical()).indexOf("SUM"));
        assertEquals("=SUM()", sheet.inputBar.text.toString());
        assertEquals(5, sheet.inputBar.cursorEnd);
        sheet.inputBar.dispatchKeyEvent(new android.view.KeyEvent(0L, "A1:A2", 0, 0));
        // Moving the selection commits the formula in A4, which sums 3 + 5 = 8.
        sheet.sheetView.selectCell((short) 4, (short) 0);
        assertEquals("8", sheet.sheetView.cells[3][0].value);
    }

    @Test
    public void namedCellsAreMadeUsedAndRenamedAndBadOnesRefused() {
        ExcelView sheet = newSheet();
        enter(sheet, 0, 1, "5");
        tap(sheet.cellNameButton);
        pick(sheet.listDialog, 0);
        pick(sheet.listDialog, 0);
        // A name starting with a digit is refused with a toast.
        answer("1x");
        assertEquals("Invalid name, Names must begin with a letter or underscore and not contain spaces", ShadowToast.getTextOfLatestToast());
        tap(sheet.cellNameButton);
        pick(sheet.listDialog, 0);
        pick(sheet.listDialog, 0);
        answer("price");
        // Z999 is refused as a target, and B1 is accepted, so =price*2 gives 5 × 2 = 10.
        answer("Z999");
        assertEquals("Wrong Entry please correct this entry", ShadowToast.getTextOfLatestToast());
        answer("B1");
        enter(sheet, 0, 2, "=price*2");
        assertEquals("10", sheet.sheetView.cells[0][2].value);
        tap(sheet.cellNameButton);
        pick(sheet.listDialog, 0);
        // After the rename, cost points at B1, price is gone from records, and =cost+1 gives 6.
        answer("cost");
        answer("B1");
        assertTrue(sheet.workbook.records.indexOf("price") < 0);
        enter(sheet, 1, 2, "=cost+1");
        assertEquals("6", sheet.sheetView.cells[1][2].value);
        enter(sheet, 1, 1, "7");
        tap(sheet.cellNameButton);
        pick(sheet.listDialog, 1);
        pick(sheet.listDialog, 1);
        // nums covers B1:B2, holding 5 and 7, and total is =SUM(B1:B2). So SUM(nums)+total = 12 +
        // 12 = 24.
        answer("nums");
        answer("B1:B2");
        tap(sheet.cellNameButton);
        pick(sheet.listDialog, 2);
        pick(sheet.listDialog, 2);
        answer("total");
        answer("=SUM(B1:B2)");
        enter(sheet, 2, 2, "=SUM(nums)+total");
        assertEquals("24", sheet.sheetView.cells[2][2].value);
        // a formula name's single cell is made absolute in row and column
        tap(sheet.cellNameButton);
        pick(sheet.listDialog, 3);
        pick(sheet.listDialog, 2);
        answer("first");
        answer("=SUM(B1)");
        // The single cell reference inside the formula is stored sheet-qualified and absolute, as
        // $B$1.
        assertEquals("SUM('" + sheet.sheetView.sheetName + "'!$B$1)", sheet.workbook.poiWorkbook.getName("first").getRefersToFormula());
        // an area name renamed: an empty range is refused, the range given is kept under the new name
        tap(sheet.cellNameButton);
        pick(sheet.listDialog, 1);
        answer("sums");
        // Counting toasts shows that the empty range answer was refused. The prompt stays open, so
        // the next answer goes to the same rename.
        int toasts = ShadowToast.shownToastCount();
        answer("");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        answer("B2:B2");
        enter(sheet, 3, 2, "=SUM(sums)");
        // sums now covers only B2, so its sum is 7, and the old name nums is removed from records.
        assertEquals("7", sheet.sheetView.cells[3][2].value);
        assertTrue(sheet.workbook.records.indexOf("nums") < 0);
    }

    /**
     * NATIVE graphics mode makes bitmap decoding and drawing produce real pixels, which the checks
     * on pixel color need.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void picturesComeFromTheGalleryAndFromAFile() throws Exception {
        ExcelView sheet = newSheet();
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A 40 by 30 solid red PNG is written into the public Pictures folder, which the gallery
        // list reads from.
        java.io.File png = new java.io.File(dir, "dot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            red.eraseColor(android.graphics.Color.RED);
            red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(sheet.galleryButton);
        pick(sheet.fontPopup, 0);
        text(sheet.picturePopup, "Yes").performClick();
        assertEquals(1, sheet.sheetView.pictures.size());
        sheet.sheetView.selectCell((short) 5, (short) 2);
        tap(sheet.addPictureButton);
        // The file browser's selectedFile is set directly before the dialog is approved. The
        // picture loads asynchronously, so the test waits for picturePopup to appear.
        sibling.android.Office.MainOffice.fileBrowser.selectedFile = png;
        approve(sheet.pictureDialog);
        waitFor(() -> sheet.picturePopup != null);
        text(sheet.picturePopup, "Yes").performClick();
        assertEquals(2, sheet.sheetView.pictures.size());
        draw(sheet);
        SheetPicture file = (SheetPicture) sheet.sheetView.pictures.get(1);
        // The file picture is anchored at the selected row, 5. Its bitmap has the PNG's width, and
        // its centre pixel at (20, 15) is red.
        assertEquals(5, file.row1);
        // decoded from the file in native graphics mode
        assertEquals(40, file.bitmap.getWidth());
        assertEquals(android.graphics.Color.RED, file.bitmap.getPixel(20, 15));
        // frozen at B4, the gallery's picture at A1 lies in the frozen corner and a chart of B1:B2 in the frozen rows
        assertEquals(0, ((SheetPicture) sheet.sheetView.pictures.get(0)).col1);
        enter(sheet, 0, 1, "3");
        enter(sheet, 1, 1, "5");
        range(sheet, 0, 1, 1, 1);
        tap(sheet.chartButton);
        pick(sheet.chartTypePopup, 0);
        sheet.sheetView.selectCell((short) 3, (short) 1);
        tap(sheet.freezeButton);
        SheetView v = sheet.sheetView;
        v.layout(0, 0, 800, 600);
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(shot));
        // hw and hh are the first column width and first row height scaled by zoom. The pixel 5
        // past that corner falls inside the gallery picture and must be red.
        int hw = (int) (v.columnWidths[0] * v.zoom), hh = (int) (v.rowHeights[0] * v.zoom);
        assertEquals(android.graphics.Color.RED, shot.getPixel(hw + 5, hh + 5));
        boolean chartShown = false;
        // Scans the frozen rows to the right of column B for any pixel in the first chart color.
        // One matching pixel is enough, through the OR-assignment.
        for (int x = hw + v.colPositions[1]; x < 800; x++) {
            for (int y = hh; y < hh + v.rowPositions[3]; y++) {
                chartShown |= shot.getPixel(x, y) == SheetView.CHART_COLORS[0];
            }
        }
        assertTrue(chartShown);
    }
}
