/*
 * Handles the date toolbar button, which opens a DateInputPopup below the toolbar row while a
 * shape's text is being edited. While a HelpDialog instance exists the button only changes its
 * image, and outside text editing every event is consumed with no effect. DateInputCallback
 * inserts the chosen date.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;
import sibling.android.ui.DateInputPopup;
import sibling.android.ui.HelpDialog;

class DateTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    DateTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In help mode, press and release only swap the image and clear touchBusy; nothing opens.
        if (HelpDialog.instance != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                editor.dateButton.setBackgroundResource(R.raw.dateon);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                editor.dateButton.setBackgroundResource(R.raw.date);
                System.gc();
                editor.touchBusy = false;
                return true;
            } else {
                editor.dateButton.setBackgroundResource(R.raw.date);
                System.gc();
                editor.touchBusy = false;
            }
            return false;
        }
        // Shape.editingText is a static flag, so this check covers whichever shape is being
        // edited.
        if (Shape.editingText) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                editor.dateButton.setBackgroundResource(R.raw.dateon);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int[] location = new int[2];
                editor.dateButton.getLocationOnScreen(location);
                editor.datePopup = new DateInputPopup(editor.context, new DateInputCallback(this));
                editor.datePopup.showAt(location[0],
                        editor.toolbarRow.getBottom(),
                        editor.dateButton.getWidth());
                editor.dateButton.setBackgroundResource(R.raw.date);
                System.gc();
                editor.touchBusy = false;
                return true;
            } else {
                editor.dateButton.setBackgroundResource(R.raw.date);
                System.gc();
                editor.touchBusy = false;
            }
            return false;
        }
        return true;
    }
}
