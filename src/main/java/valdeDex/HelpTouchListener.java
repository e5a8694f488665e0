/*
 * Opens the help dialog from the toolbar. On release it closes an unpinned option popup, stops and
 * pauses editing, then shows a HelpDialog whose HelpDismissCallback resumes editing when it
 * closes. While a HelpDialog instance exists, the date, indent and list buttons only change their
 * images.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;
import sibling.android.ui.HelpDialog;

class HelpTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    HelpTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editor.helpButton.setBackgroundResource(R.raw.buttonshelpon);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // touchBusy turns a second release that arrives during handling into a no-op.
            if (editor.touchBusy) {
                return true;
            }
            editor.touchBusy = true;
            if (editor.optionPopup != null)
                if (!editor.optionPopup.pinned) {
                    editor.optionPopup.dismiss();
                    editor.optionPopup = null;
                }
            editor.helpButton.setBackgroundResource(R.raw.buttonshelp);
            // Editing is stopped and then paused; resumeEditing in the dismiss callback is the
            // matching step.
            editor.stopEditing();
            editor.pauseEditing();
            new HelpDialog(editor.context,
                    EditorToolbar.instance,
                    editor.twoRows,
                    (byte) 2,
                    new HelpDismissCallback(this)).show();
            System.gc();
            editor.touchBusy = false;
            return true;
        } else {
            editor.helpButton.setBackgroundResource(R.raw.buttonshelp);
            System.gc();
            editor.touchBusy = false;
        }
        return false;
    }
}
