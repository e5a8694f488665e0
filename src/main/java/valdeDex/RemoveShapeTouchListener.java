/*
 * Handles the remove-shape button. On release it deals with open popups, checks that a shape is
 * selected and asks for confirmation through a ConfirmDialog whose DeleteConfirmListener and
 * DeleteCancelListener handle the answer. The deletion happens in DeleteConfirmListener, which
 * searches for the selected shape again at that time.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import sibling.android.Office.ConfirmDialog;
import sibling.android.Office.R;

class RemoveShapeTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    RemoveShapeTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editor.removeShapeButton.setBackgroundResource(R.raw.pptremoveshapeon);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A busy option or tool popup cancels the tap; an unpinned one is closed and the tap
            // goes on.
            if (editor.optionPopup != null) {
                if (editor.optionPopup.busy) {
                    editor.removeShapeButton.setBackgroundResource(R.raw.pptremoveshape);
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
                    editor.removeShapeButton.setBackgroundResource(R.raw.pptremoveshape);
                    System.gc();
                    return true;
                }
                if (!editor.toolPopup.pinned) {
                    editor.toolPopup.dismiss();
                    editor.toolPopup = null;
                }
            }
            // An open panel popup always ends the tap. If it is pinned or busy it stays; otherwise
            // it is closed, so deleting takes a second tap.
            if (editor.panelPopup != null) {
                if (editor.panelPopup.pinned || editor.panelPopup.busy) {
                    editor.removeShapeButton.setBackgroundResource(R.raw.pptremoveshape);
                    System.gc();
                    return true;
                }
                editor.panelPopup.dismiss();
                editor.panelPopup = null;
                editor.removeShapeButton.setBackgroundResource(R.raw.pptremoveshape);
                System.gc();
                return true;
            }
            // The search runs from the highest index down, and count ends at -1 only when nothing
            // is selected.
            int count = editor.slideView.shapes.size() - 1;
            for (; count > -1; count--) {
                if (((Shape) editor.slideView.shapes.get(count)).selected)
                    break;
            }
            if (count == -1) {
                editor.removeShapeButton.setBackgroundResource(R.raw.pptremoveshape);
                Toast.makeText(editor.context, "Please select a shape to delete", Toast.LENGTH_LONG).show();
                return true;
            }
            // The dialog is kept on the editor so the confirm and cancel listeners can dismiss it.
            editor.confirmDialog = new ConfirmDialog(editor.context, "Delete Shape", "Would you like to delete the selected shape ?");
            editor.confirmDialog.setPositive(editor.context, new DeleteConfirmListener(this)).setNegative(editor.context, new DeleteCancelListener(this)).show();
            editor.removeShapeButton.setBackgroundResource(R.raw.pptremoveshape);
            System.gc();
            return true;
        } else {
            editor.removeShapeButton.setBackgroundResource(R.raw.pptremoveshape);
            System.gc();
            editor.touchBusy = false;
        }
        return false;
    }
}
