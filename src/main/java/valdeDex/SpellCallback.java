package valdeDex;

import sibling.android.ui.NameInputListener;

/** A suggestion picked for the marked word replaces it; null leaves it. */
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
            }
            owner.text.replace(owner.spanStart, owner.spanEnd, word);
            owner.invalidate();
        }
    }
}
