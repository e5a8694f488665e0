package app.sheet;

import android.view.View;

import sibling.android.Office.R;
import sibling.android.ui.InputDialog;

/** Data validation: asks for the values the selected cells may take (empty removes their rule). */
class DataValidationTouchListener extends ToolTouchListener {
    DataValidationTouchListener(ExcelView owner) {
        super(owner, R.raw.datavalidation, R.raw.datavalidationon);
    }

    @Override
    void act(View view) {
        owner.nameEditor = new InputDialog(owner.context, "", "Allowed values, separated by commas", new ValidationCallback(owner));
        owner.nameEditor.show();
    }
}
