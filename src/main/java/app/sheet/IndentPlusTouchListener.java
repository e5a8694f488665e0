package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** Indents the selected cell (or the bar's text) one step more. */
class IndentPlusTouchListener extends ToolTouchListener {
    IndentPlusTouchListener(ExcelView owner) {
        super(owner, R.raw.indentplus, R.raw.indentpluson);
    }

    @Override
    void act(View view) {
        indent(1);
    }
}
