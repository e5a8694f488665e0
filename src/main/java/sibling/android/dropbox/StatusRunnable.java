package sibling.android.dropbox;

import sibling.android.ui.NameInputListener;

/** Hands one status string to the session's listener on the main thread. */
class StatusRunnable implements Runnable {
    final NameInputListener owner;
    final String status;

    StatusRunnable(NameInputListener owner, String status) {
        this.owner = owner;
        this.status = status;
    }

    public void run() {
        owner.onInput(status);
    }
}
