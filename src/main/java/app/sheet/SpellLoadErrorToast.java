package app.sheet;

import android.widget.Toast;

/** Tells that the dictionary could not be loaded. */
class SpellLoadErrorToast implements Runnable {
    final SpellEditText owner;

    SpellLoadErrorToast(SpellEditText owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.getContext(), "An error occured while trying to load the spell check", Toast.LENGTH_LONG).show();
    }
}
