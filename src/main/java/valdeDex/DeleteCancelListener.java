/*
 * Closes the shape-delete confirmation on cancel and drops the editor's reference to it, ignoring
 * any error from the dismiss.
 */
package valdeDex;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final RemoveShapeTouchListener removeListener;

    DeleteCancelListener(RemoveShapeTouchListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public void onClick(View v) {
        try {
            if (removeListener.editor.confirmDialog != null) {
                removeListener.editor.confirmDialog.dismiss();
            }
            // The reference is cleared even when no dialog was held.
            removeListener.editor.confirmDialog = null;
        } catch (Throwable e) {
        }
    }
}
