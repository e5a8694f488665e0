/*
 * On confirmation, closes the dialog, removes the selected shape from the slide view and redraws
 * it.
 */
package valdeDex;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    final RemoveShapeTouchListener removeListener;

    DeleteConfirmListener(RemoveShapeTouchListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public void onClick(View v) {
        int count;
        try {
            if (removeListener.editor.confirmDialog != null) {
                removeListener.editor.confirmDialog.dismiss();
            }
            removeListener.editor.confirmDialog = null;
        } catch (Throwable e) {
            // If closing the dialog throws, nothing is deleted.
            return;
        }
        // The scan runs from the last index down, so with shapes 0 to 2 and only 1 selected it
        // stops at 1. With several selected, the highest index is removed, and with none, count
        // ends at -1.
        count = removeListener.editor.slideView.shapes.size() - 1;
        for (; count > -1; count--) {
            if (((Shape) removeListener.editor.slideView.shapes.get(count)).selected)
                break;
        }
        if (count == -1) {
            return;
        }
        removeListener.editor.slideView.removeShape(count);
        removeListener.editor.slideView.invalidate();
    }
}
