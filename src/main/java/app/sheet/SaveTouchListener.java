package app.sheet;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/** Save: writes the workbook to its file in the file's format; with no file yet it is Save As. */
class SaveTouchListener extends ToolTouchListener {
    SaveTouchListener(ExcelView owner) {
        super(owner, R.raw.save, R.raw.saveon);
    }

    @Override
    void act(View view) {
        if (owner.file == null) {
            owner.saveAsButton.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 5.0f, 5.0f, 0));
        } else {
            owner.xlsxFormat = owner.file.getName().toLowerCase().endsWith(".xlsx");
            owner.save();
        }
    }
}
