/*
 * Posted to the UI thread by SaveFileThread when writing or uploading fails, where it shows a long
 * toast asking the user to try again.
 */
package sibling.android.Office;

import android.widget.Toast;

class SaveErrorRunnable implements Runnable {
    final SaveFileThread owner;

    SaveErrorRunnable(SaveFileThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.owner.holder.editor.context, "An error occured while Saving this file, please try again", Toast.LENGTH_LONG).show();
    }
}
