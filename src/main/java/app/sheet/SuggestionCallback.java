/*
 * Puts a picked spelling suggestion in place of the owner's marked span, then moves the caret and
 * redraws.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

/** A suggestion picked for a marked word replaces that word and drops its mark. */
class SuggestionCallback extends NameInputListener {
    final SpellEditText owner;

    SuggestionCallback(SpellEditText owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String word) {
        // Skips a cancelled pick, a missing text, or a span end past the text, which replace would
        // reject.
        if (word == null || owner.text == null || owner.spanEndPos > owner.text.length()) {
            return;
        }
        owner.text.removeSpan(owner.currentSpellSpan);
        owner.text.replace(owner.spanStartPos, owner.spanEndPos, word);
        // The caret collapses after the inserted word: start 4 and "cat" give 7.
        owner.cursorStart = owner.cursorEnd = (short) (owner.spanStartPos + word.length());
        owner.untouched = false;
        owner.invalidate();
    }
}
