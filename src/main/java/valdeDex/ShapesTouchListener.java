/*
 * Opens the shape picker from the toolbar. On release it closes other popups or gives way to them,
 * then shows a ShapePopup below the toolbar row whose ShapeChoiceCallback adds the chosen shape.
 * Busy popups cancel the tap, and an open panel popup is only closed, using up the tap.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;

class ShapesTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    ShapesTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editor.shapesButton.setBackgroundResource(R.raw.shapeson);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A busy option or tool popup stops the tap. One not marked pinned is closed, and
            // the tap continues.
            if (editor.optionPopup != null) {
                if (editor.optionPopup.busy) {
                    editor.shapesButton.setBackgroundResource(R.raw.shapes);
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
                    editor.shapesButton.setBackgroundResource(R.raw.shapes);
                    System.gc();
                    return true;
                }
                if (!editor.toolPopup.pinned) {
                    editor.toolPopup.dismiss();
                    editor.toolPopup = null;
                }
            }
            // A pinned or busy panel popup blocks the tap. Any other open panel is dismissed and
            // the tap ends without opening the picker, so opening it takes another tap.
            if (editor.panelPopup != null) {
                if (editor.panelPopup.pinned || editor.panelPopup.busy) {
                    editor.shapesButton.setBackgroundResource(R.raw.shapes);
                    System.gc();
                    return true;
                }
                editor.panelPopup.dismiss();
                editor.panelPopup = null;
                editor.shapesButton.setBackgroundResource(R.raw.shapes);
                System.gc();
                return true;
            }
            // The popup is anchored at the button's screen x and the toolbar row's bottom. The 400
            // base is scaled per axis, so scaleX 1.5 and scaleY 2 give a 600 by 800 popup, and the
            // scaled width also goes to the constructor.
            int[] location = new int[2];
            editor.shapesButton.getLocationOnScreen(location);
            editor.shapePopup = new ShapePopup(editor.context,
                    new ShapeChoiceCallback(this),
                    (int) (400 * MainOffice.scaleX));
            editor.shapePopup.showAt(location[0],
                    editor.toolbarRow.getBottom(),
                    (int) (400 * MainOffice.scaleX),
                    (int) (400 * MainOffice.scaleY),
                    editor.shapesButton.getWidth());
            editor.shapesButton.setBackgroundResource(R.raw.shapes);
            System.gc();
            return true;
        } else {
            // Other actions, such as a cancel, restore the image, clear touchBusy and leave the
            // event unconsumed.
            editor.shapesButton.setBackgroundResource(R.raw.shapes);
            System.gc();
            editor.touchBusy = false;
            return false;
        }
    }
}
