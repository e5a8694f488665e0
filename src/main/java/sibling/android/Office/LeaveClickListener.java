package sibling.android.Office;

import android.content.DialogInterface;

/** Don't save in the unsaved-changes prompt: leaves the editor for the main screen. */
class LeaveClickListener implements DialogInterface.OnClickListener {
    final MainOffice owner;

    LeaveClickListener(MainOffice owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.returnToMain();
    }
}
