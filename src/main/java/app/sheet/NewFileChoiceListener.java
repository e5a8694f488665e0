package app.sheet;

import android.view.MotionEvent;
import android.view.View;

/** A button of New's save prompt: 0 saves first (Save As, then a new workbook), 1 starts anew, 2 stays. */
class NewFileChoiceListener implements View.OnClickListener {
    final NewFileTouchListener owner;
    private final int choice;

    NewFileChoiceListener(NewFileTouchListener owner, int choice) {
        this.owner = owner;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        ExcelView sheet = owner.owner;
        sheet.menuPanel.dismiss();
        sheet.menuPanel = null;
        if (choice == 0) {
            sheet.closeAfterSave = true;
            sheet.saveAsButton.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 5.0f, 5.0f, 0));
        } else if (choice == 1) {
            sheet.newWorkbook();
        }
    }
}
