package app.sheet;

import android.view.View;

/** A long press in the input bar selects the word at the caret. */
class LongClickHandler implements View.OnLongClickListener {
    final SpellEditText owner;

    LongClickHandler(SpellEditText owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.selectWord();
        owner.invalidate();
        return true;
    }
}
