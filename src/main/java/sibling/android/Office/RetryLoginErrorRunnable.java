package sibling.android.Office;

import android.widget.Toast;

/**
 * Posted to the main thread because a Toast must be shown there.
 */
class RetryLoginErrorRunnable implements Runnable {
    final DropboxRetryLoginThread owner;

    RetryLoginErrorRunnable(DropboxRetryLoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.owner.holder.editor.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
    }
}
