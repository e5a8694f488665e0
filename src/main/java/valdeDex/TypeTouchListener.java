/*
 * Adds a text box to the slide when the type button is released, after dealing with open popups
 * the same way as the shapes button. Busy popups cancel the tap, and an open panel popup is closed
 * instead of a box being added.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

class TypeTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    TypeTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editor.typeButton.setBackgroundResource(R.raw.typeon);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A busy option or tool popup stops the tap. One not marked pinned is closed, and
            // the tap goes on.
            if (editor.optionPopup != null) {
                if (editor.optionPopup.busy) {
                    editor.typeButton.setBackgroundResource(R.raw.type);
                    System.gc();
                    return true;
                }
                if (!editor.optionPopup.pinned) {
                    editor.optionPopup.dismiss();
                    editor.optionPopup = null;
                }
            }
            if (editor.toolPopup != null) {
                if (editor.toolPopup.busy) {
                    editor.typeButton.setBackgroundResource(R.raw.type);
                    System.gc();
                    return true;
                }
                if (!editor.toolPopup.pinned) {
                    editor.toolPopup.dismiss();
                    editor.toolPopup = null;
                }
            }
            // A pinned or busy panel popup blocks the tap; otherwise it is closed and this tap
            // ends there.
            if (editor.panelPopup != null) {
                if (editor.panelPopup.pinned || editor.panelPopup.busy) {
                    editor.typeButton.setBackgroundResource(R.raw.type);
                    System.gc();
                    return true;
                }
                editor.panelPopup.dismiss();
                editor.panelPopup = null;
                editor.typeButton.setBackgroundResource(R.raw.type);
                System.gc();
                return true;
            }
            // The box spans the middle half across and the middle third down, using integer
            // division. An 800 by 600 canvas gives 200,200 to 600,400, and a width of 802 still
            // gives 200 to 600 because 802/4 truncates to 200 before the multiply.
            editor.slideView.addShape(new TextBoxShape(editor.context, editor.slideView.canvasWidth / 4,
                    editor.slideView.canvasHeight / 3, editor.slideView.canvasWidth / 4 * 3,
                    ((editor.slideView.canvasHeight / 3) * 2)));
            editor.slideView.invalidate();
            editor.typeButton.setBackgroundResource(R.raw.type);
            System.gc();
            return true;
        } else {
            // Any other action restores the image, clears touchBusy and returns false, so the
            // event is not consumed.
            editor.typeButton.setBackgroundResource(R.raw.type);
            System.gc();
            editor.touchBusy = false;
        }
        return false;
    }
}
