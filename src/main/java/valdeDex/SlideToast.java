package valdeDex;

import android.widget.Toast;

/** Posted by the editor's threads: a message to the user. */
class SlideToast implements Runnable {
    final EditorToolbar owner;
    private final String text;

    SlideToast(EditorToolbar owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, text, Toast.LENGTH_LONG).show();
    }
}
