/*
 * Opens a ListStylePopup under the list button during text editing; ListChoiceCallback applies the
 * choice and restores the button image. While a HelpDialog instance exists the button only swaps
 * its image, and outside text editing every event is consumed unchanged.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.HelpDialog;
import sibling.android.ui.ListStyleAdapter;
import sibling.android.ui.ListStylePopup;

class ListTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    ListTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (HelpDialog.instance != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                editor.listButton.setBackgroundResource(R.raw.liston);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                editor.listButton.setBackgroundResource(R.raw.list);
                System.gc();
                editor.touchBusy = false;
                return true;
            } else {
                editor.listButton.setBackgroundResource(R.raw.list);
                System.gc();
                editor.touchBusy = false;
            }
            return false;
        }
        // Unlike the help branch, this path changes no image when text is not being edited.
        if (!Shape.editingText) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editor.listButton.setBackgroundResource(R.raw.liston);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The release keeps the pressed image; ListChoiceCallback restores it when the popup
            // answers.
            int[] location = new int[2];
            editor.listButton.getLocationOnScreen(location);
            editor.listStylePopup = new ListStylePopup(editor.context, new ListStyleAdapter(editor.context), 3, new ListChoiceCallback(this));
            // Anchored at the button's screen x and the toolbar row's bottom, the popup is 300 by
            // 300 scaled per axis, so with scaleY 2 it is 600 pixels tall.
            editor.listStylePopup.showAt(location[0],
                    editor.toolbarRow.getBottom(),
                    (int) (300 * MainOffice.scaleX),
                    (int) (300 * MainOffice.scaleY),
                    editor.listButton.getWidth());
            return true;
        } else {
            // Other actions restore the image, clear touchBusy and return false.
            editor.listButton.setBackgroundResource(R.raw.list);
            System.gc();
            editor.touchBusy = false;
        }
        return false;
    }
}
