package app.sheet;

import sibling.android.ui.HelpDialogListener;

/** The help overlay closed: the toolbar groups go back to how they were. */
class HelpCloseCallback implements HelpDialogListener {
    final HelpButtonTouchListener owner;

    HelpCloseCallback(HelpButtonTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClosed(boolean twoRows) {
        owner.owner.restoreHelpState();
    }
}
