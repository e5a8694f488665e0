package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Cell pattern: switches the selected cell's diagonal pattern fill on or off. */
class CellPatternTouchListener extends ToolTouchListener {
    CellPatternTouchListener(ExcelView owner) {
        super(owner, R.raw.cellpattern, R.raw.cellpatternon);
    }

    @Override
    void act(View view) {
        Cell cell = cell();
        cell.pattern = cell.pattern > 0 ? 0 : org.apache.poi.ss.usermodel.FillPatternType.THIN_FORWARD_DIAG.getCode();
        update(cell);
    }
}
