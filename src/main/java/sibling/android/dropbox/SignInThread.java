package sibling.android.dropbox;

import dropbox.SignIn;

/** Signs in (which writes dp.pref), then reports null, or the error notice. */
class SignInThread extends Thread {
    final DropboxSession owner;

    SignInThread(DropboxSession owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            SignIn.run(owner.context);
            owner.report(null);
        } catch (Throwable t) {
            owner.report("ErroR%");
        }
    }
}
