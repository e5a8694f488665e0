/*
 * Gives the slide text editor a key listener that claims nothing. It reports TYPE_NULL and returns
 * false from each key callback, so key handling stays with the owning editor.
 */
package valdeDex;

import android.text.Editable;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

/** The text editor's key listener: its onKeyDown types, so the listener leaves every key to it. */
class KeyHandler implements KeyListener {
    final PptTextEditor owner;

    KeyHandler(PptTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public int getInputType() {
        // TYPE_NULL tells the input method the view has no editable text, so soft keyboards send
        // plain key events instead of composed text.
        return InputType.TYPE_NULL;
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // Returning false lets the event carry on to the view's own handling.
        return false;
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return false;
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
    }
}
