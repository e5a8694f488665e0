/*
 * Routes the unsaved-changes answer to whichever screen must save. No always returns to the main
 * screen. Yes goes first to an open sheet, then to the screen now on display, and otherwise to
 * jalraBex.PaintPanel. Cancel matches no branch, so it only closes the prompt.
 */
package sibling.android.Office;

import android.view.View;

/** A button of the unsaved-changes prompt (0 Yes, 1 No, 2 Cancel): Yes saves the open document and leaves, No leaves. */
class PromptClickListener implements View.OnClickListener {
    final MainOffice owner;
    private final ConfirmDialog prompt;
    private final int answer;

    PromptClickListener(MainOffice owner, ConfirmDialog prompt, int answer) {
        this.owner = owner;
        this.prompt = prompt;
        this.answer = answer;
    }

    @Override
    public void onClick(View view) {
        prompt.dismiss();
        // The content frame's first child is the screen on display; its identity picks which save
        // runs.
        View shown = ((android.view.ViewGroup) owner.findViewById(android.R.id.content)).getChildAt(0);
        if (answer == 1) {
            owner.returnToMain();
        } else if (answer == 0 && owner.sheet != null) {
            owner.sheet.saveAndLeave();
        } else if (answer == 0 && shown == EditorActivity.instance) {
            // exitOnSave makes SaveDoneRunnable return to the main screen after a successful save.
            // The made-up ACTION_UP at (5, 5) runs the save button's own touch handling.
            EditorActivity.instance.exitOnSave = true;
            EditorActivity.instance.saveButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0));
        } else if (answer == 0 && shown == valdeDex.EditorToolbar.instance) {
            valdeDex.EditorToolbar.instance.saveAndLeave();
        } else if (answer == 0) {
            jalraBex.PaintPanel.saveAndLeave();
        }
    }
}
