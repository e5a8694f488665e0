package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** A bigger font: two steps up on the stored size. */
class FontSizeUpTouchListener extends ToolTouchListener {
    FontSizeUpTouchListener(ExcelView owner) {
        super(owner, R.raw.aup, R.raw.aupon);
    }

    @Override
    void act(View view) {
        owner.setfsd((short) (owner.fontSize + 2));
        applyFontSize();
    }
}
