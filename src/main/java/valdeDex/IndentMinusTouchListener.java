/*
 * Decreases the indent in the active text editor when the indent-minus button is released during
 * text editing. While a HelpDialog instance exists the button only swaps its image and clears
 * touchBusy, and outside text editing every event is consumed with no effect.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;
import sibling.android.ui.HelpDialog;

class IndentMinusTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    IndentMinusTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (HelpDialog.instance != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                editor.indentMinusButton.setBackgroundResource(R.raw.indentminuson);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                editor.indentMinusButton.setBackgroundResource(R.raw.indentminus);
                System.gc();
                editor.touchBusy = false;
                return true;
            } else {
                editor.indentMinusButton.setBackgroundResource(R.raw.indentminus);
                System.gc();
                editor.touchBusy = false;
            }
            return false;
        }
        // Shape.editingText is static and shared with the other text buttons, so it gates on
        // whichever shape is in edit mode.
        if (Shape.editingText) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                editor.indentMinusButton.setBackgroundResource(R.raw.indentminuson);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Each release makes one decreaseIndent call, so repeated taps repeat it.
                DocumentController.current.activeEditor.decreaseIndent();
                editor.indentMinusButton.setBackgroundResource(R.raw.indentminus);
                System.gc();
                return true;
            } else {
                // Other actions, such as a cancel, restore the image, clear touchBusy and return
                // false.
                editor.indentMinusButton.setBackgroundResource(R.raw.indentminus);
                System.gc();
                editor.touchBusy = false;
            }
            return false;
        }
        return true;
    }
}
