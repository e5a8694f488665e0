package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Indents the bar's text one step less. */
class IndentMinusTouchListener extends ToolTouchListener {
    IndentMinusTouchListener(ExcelView owner) {
        super(owner, R.raw.indentminus, R.raw.indentminuson);
    }

    @Override
    void act(View view) {
        owner.sheetTabs.decreaseIndent();
        owner.sheetTabs.invalidate();
    }
}
