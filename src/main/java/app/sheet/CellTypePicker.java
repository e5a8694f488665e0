/*
 * Applies a number format chosen from the format popup to the selected cell. It closes the popup,
 * stores the name's position in ExcelView.formatNames as the cell's formatIndex, and switches the
 * POI cell to numeric. It then either converts the input to a date or re-applies the input bar's
 * text. A null choice means the popup was cancelled, and only the popup reference is cleared.
 */
package app.sheet;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.ss.usermodel.CellType;

import sibling.android.ui.NameInputListener;

class CellTypePicker extends NameInputListener {
    final ExcelView sheet;
    private final HSSFCell cell;

    CellTypePicker(ExcelView screen, HSSFCell cell) {
        sheet = screen;
        this.cell = cell;
    }

    @Override
    public void onInput(String data) {
        if (data != null) {
            try {
                sheet.formatPopup.dismiss();
                sheet.formatPopup = null;
            } catch (Throwable th) {
                // If the popup cannot be dismissed, nothing is applied.
                return;
            }
            int i = 0;
            // The search is linear, and a name missing from formatNames leaves formatIndex
            // unchanged.
            while (i < ExcelView.formatNames.length) {
                if (ExcelView.formatNames[i].equals(data)) {
                    sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].formatIndex = (short) i;
                    break;
                }
                i++;
            }
            try {
                // Switches the POI cell to the numeric type. Failures are ignored.
                this.cell.setCellType(CellType.NUMERIC);
            } catch (Throwable th) {
            }
            // Indexes 14 to 21 and 45 to 47 go to convertInputToDate. Every other index takes the
            // text path.
            switch (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].formatIndex) {
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 45:
                case 46:
                case 47:
                    sheet.convertInputToDate();
                    sheet.sheetView.invalidate();
                    return;
                default:
                    // Non-empty input becomes the cell's value and goes through setCell. If that
                    // produces a displayText, the input bar shows it in place of the raw text.
                    // Empty input changes nothing more.
                    if (sheet.inputBar.text.length() != 0) {
                        sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value = sheet.inputBar.text.toString();
                        sheet.sheetView.setCell(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].value, sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].bgColor, sheet.sheetView.selectedRow, sheet.sheetView.selectedColumn);
                        sheet.sheetView.invalidate();
                        if (sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText == null || sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText.length() <= 0) {
                            return;
                        }
                        sheet.inputBar.settext(sheet.sheetView.cells[sheet.sheetView.selectedRow][sheet.sheetView.selectedColumn].displayText);
                        sheet.inputBar.invalidate();
                        return;
                    }
                    return;
            }
        } else {
            sheet.formatPopup = null;
        }
    }
}
