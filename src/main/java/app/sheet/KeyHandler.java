package app.sheet;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import sibling.android.Office.SpellChecker;

/**
 * The input bar's keys: Delete goes back one character, printable keys are typed at the caret, and
 * a space first marks the word before it when the spell check finds it misspelt. The TextView's own
 * (always empty) Editable is ignored.
 */
class KeyHandler implements KeyListener {
    final SpellEditText owner;

    KeyHandler(SpellEditText owner) {
        this.owner = owner;
    }

    @Override
    public int getInputType() {
        return 0;
    }

    @Override
    public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            owner.deleteBackward();
        } else {
            int c = event.getUnicodeChar();
            if (c == 0 || c == '\n') {
                return false;
            }
            if (c == ' ') {
                markWord();
            }
            owner.insertText(String.valueOf((char) c));
        }
        owner.invalidate();
        return true;
    }

    /** Marks the word that ends at the caret when the spell check knows it is misspelt. */
    private void markWord() {
        SpellChecker checker = SpellEditText.spellChecker;
        int end = owner.cursorEnd, start = end;
        while (start > 0 && Character.isLetter(owner.text.charAt(start - 1))) start--;
        if (checker != null && end > start && checker.isMisspelled(owner.text.subSequence(start, end).toString())) {
            owner.addSpellSpan(start, end - start);
        }
    }

    @Override
    public boolean onKeyUp(View view, Editable content, int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public boolean onKeyOther(View view, Editable content, KeyEvent event) {
        String chars = event.getCharacters();
        if (chars == null) {
            return false;
        }
        for (int i = 0; i < chars.length(); i++) owner.insertText(chars.substring(i, i + 1));
        owner.invalidate();
        return true;
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
    }
}
