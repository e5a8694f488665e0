/*
 * Toolbar button for a new workbook: with unsaved work it opens a three-way confirm dialog whose
 * buttons are NewFileChoiceListener instances, otherwise it starts the new workbook at once.
 */
package app.sheet;

import android.view.View;
import sibling.android.Office.ConfirmDialog;

import sibling.android.Office.R;

/** New: asks to save an unsaved workbook first, then starts an empty one. */
class NewFileTouchListener extends ToolTouchListener {
    NewFileTouchListener(ExcelView owner) {
        super(owner, R.raw.newf, R.raw.newfon);
    }

    @Override
    void act(View view) {
        // Prompts when the sheet isn't saved or the input bar has been typed in; only both clean
        // skips the prompt.
        if (!owner.sheetView.saved || !owner.inputBar.untouched) {
            owner.menuPanel = new ConfirmDialog(owner.context, "New File", "Would you like to save the current WorkBook ?");
            // Choices 0, 1 and 2 go to the positive, negative and neutral buttons: save first,
            // discard, stay.
            owner.menuPanel.setPositive(owner.context, new NewFileChoiceListener(this, 0)).setNegative(owner.context, new NewFileChoiceListener(this, 1)).setNeutral(owner.context, new NewFileChoiceListener(this, 2));
            // Not cancelable, so the dialog only closes through one of the three buttons.
            owner.menuPanel.setCancelable(false);
            owner.menuPanel.show();
        } else {
            owner.newWorkbook();
        }
    }
}
