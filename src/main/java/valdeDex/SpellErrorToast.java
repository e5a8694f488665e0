/*
 * Shows a long toast saying the spell checker failed to load; SpellLoader posts it through its
 * editor's view.
 */
package valdeDex;

import android.widget.Toast;

/** The word list could not be read. */
class SpellErrorToast implements Runnable {
    final PptTextEditor owner;

    SpellErrorToast(PptTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, "An error occured while trying to load the spell check", Toast.LENGTH_LONG).show();
    }
}
