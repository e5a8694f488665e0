/*
 * Handles the soft keyboard's action key for the slide text editor. It splits the paragraph at the
 * caret, recomputes layout heights, marks the document changed and redraws.
 */
package valdeDex;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key starts a new paragraph at the caret. */
class EditorActionHandler implements TextView.OnEditorActionListener {
    final PptTextEditor owner;

    EditorActionHandler(PptTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!Shape.editingText || owner.hasSelection) {
            // With no text being edited, or with a selection, returning false leaves the key to
            // its default handling.
            return false;
        }
        owner.splitParagraph();
        owner.updateHeights(owner.activeLayout - 1);
        // A false dirty flag counts as unsaved changes, so the back button will then ask before
        // leaving.
        PptDocumentController.instance.dirty = false;
        if (owner.caretHandleShown) {
            owner.updateCaretPoint();
        }
        owner.invalidate();
        return true;
    }
}
