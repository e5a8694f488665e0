package app.sheet;

import android.view.View;

/** A button of the delete-sheet prompt: Yes removes the shown sheet. */
class DeleteSheetClickListener implements View.OnClickListener {
    final DeletePageTouchListener owner;
    private final boolean yes;

    DeleteSheetClickListener(DeletePageTouchListener owner, boolean yes) {
        this.owner = owner;
        this.yes = yes;
    }

    @Override
    public void onClick(View v) {
        owner.owner.menuPanel.dismiss();
        owner.owner.menuPanel = null;
        if (yes) {
            owner.owner.removeCurrentSheet();
        }
    }
}
