package sibling.android.Office;

import android.view.View;

/** A button of the unsaved-changes prompt: closes it, and leaves for the main screen on Don't save. */
class PromptClickListener implements View.OnClickListener {
    final MainOffice owner;
    private final ConfirmDialog prompt;
    private final boolean leave;

    PromptClickListener(MainOffice owner, ConfirmDialog prompt, boolean leave) {
        this.owner = owner;
        this.prompt = prompt;
        this.leave = leave;
    }

    @Override
    public void onClick(View view) {
        prompt.dismiss();
        if (leave) {
            owner.returnToMain();
        }
    }
}
