package sibling.android.Office;

import android.widget.Toast;

/**
 * Posted to the main thread because a Toast must be shown there.
 */
class LoginErrorRunnable implements Runnable {
    final DropboxLoginThread owner;

    LoginErrorRunnable(DropboxLoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.owner.holder.editor.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
    }
}
