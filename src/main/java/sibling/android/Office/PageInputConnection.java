package sibling.android.Office;

import android.view.inputmethod.BaseInputConnection;

/** The input method's text goes to the cursor when committed (a word being composed goes in when it is finished); its deletes delete before it. */
class PageInputConnection extends BaseInputConnection {
    final PageRenderer owner;
    private String composing = "";

    PageInputConnection(PageRenderer owner) {
        super(owner, false);
        this.owner = owner;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        composing = "";
        if (owner.owner.busy) return false;
        if (text.length() > 0) EditorActivity.editor.insertText(text.toString());
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        composing = text.toString();
        return true;
    }

    @Override
    public boolean finishComposingText() {
        return composing.isEmpty() || commitText(composing, 1);
    }

    @Override
    public boolean deleteSurroundingText(int before, int after) {
        for (int i = 0; i < before && !owner.owner.busy; i++) EditorActivity.editor.deleteBack();
        return true;
    }
}
