/*
 * Builds the shared spell checker on a worker thread and stores it in a static field of
 * SpellEditText; any failure clears that field and posts a toast through the owner's handler.
 */
package app.sheet;

import sibling.android.Office.SpellChecker;

/** Loads the spell-check dictionary off the main thread; a failure is told with a toast. */
class SpellCheckThread extends Thread {
    final SpellEditText owner;
    private final int maxLength, minLength, suggestions;

    SpellCheckThread(SpellEditText owner, int maxLength, int minLength, int suggestions) {
        this.owner = owner;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.suggestions = suggestions;
    }

    @Override
    public void run() {
        try {
            SpellEditText.spellChecker = new SpellChecker(owner.context, maxLength, minLength, suggestions);
        } catch (Throwable e) {
            // A constructor that throws leaves the field unchanged, so any earlier checker is
            // cleared here.
            SpellEditText.spellChecker = null;
            owner.handler.post(new SpellLoadErrorToast(owner));
        }
    }
}
