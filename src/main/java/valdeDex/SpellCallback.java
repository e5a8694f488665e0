/*
 * Applies a chosen spelling suggestion: the word replaces spanStart to spanEnd in the editor's
 * text and the caret goes after it. Layout heights and the spans at the caret are then refreshed,
 * and the document is marked changed.
 */
package valdeDex;

import sibling.android.ui.NameInputListener;

/** A suggestion picked for the marked word replaces it and its mark; null leaves both. */
class SpellCallback extends NameInputListener {
    final PptTextEditor owner;

    SpellCallback(PptTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String word) {
        if (word != null && owner.text != null) {
            if (owner.spellSpan != null) {
                owner.text.removeSpan(owner.spellSpan);
                owner.spellSpan = null;
            }
            owner.text.replace(owner.spanStart, owner.spanEnd, word);
            // The caret goes after the new word, stored as a short: spanStart 10 and "their" give
            // 15.
            owner.endOffset = (short) (owner.spanStart + word.length());
            owner.updateHeights(owner.activeLayout);
            owner.applySpansAt(owner.endOffset, false);
            if (owner.caretHandleShown) {
                owner.updateCaretPoint();
            }
            PptDocumentController.instance.dirty = false;
            owner.invalidate();
        }
    }
}
