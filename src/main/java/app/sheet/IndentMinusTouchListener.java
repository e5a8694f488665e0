package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Indents the selected cell (or the bar's text) one step less. */
class IndentMinusTouchListener extends ToolTouchListener {
    IndentMinusTouchListener(ExcelView owner) {
        super(owner, R.raw.indentminus, R.raw.indentminuson);
    }

    @Override
    void act(View view) {
        indent(-1);
    }
}
