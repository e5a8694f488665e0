package sibling.android.dropbox;

import sibling.android.ui.NameInputListener;

/** Hands one status string to the session's listener on the main thread. */
class StatusRunnable implements Runnable {
    final NameInputListener listener;
    final String status;

    StatusRunnable(NameInputListener listener, String status) {
        this.listener = listener;
        this.status = status;
    }

    public void run() {
        listener.onInput(status);
    }
}
