package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Vertical alignment: the selected cell goes from bottom to center to top and back. */
class VerticalAlignTouchListener extends ToolTouchListener {
    VerticalAlignTouchListener(ExcelView owner) {
        super(owner, R.raw.veralign, R.raw.veralignon);
    }

    @Override
    void act(View view) {
        Cell cell = cell();
        cell.verticalAlignment = (short) ((cell.verticalAlignment + 1) % 3);
        update(cell);
    }
}
