/*
 * Restores the editor after the help dialog closes. It resets the freeze button image if the slide
 * is frozen, resumes the editing that HelpTouchListener paused and, during text editing, reapplies
 * spans at the text editor's end offset. The boolean argument is not read.
 */
package valdeDex;

import sibling.android.Office.R;
import sibling.android.ui.HelpDialogListener;

class HelpDismissCallback implements HelpDialogListener {
    final HelpTouchListener helpListener;

    HelpDismissCallback(HelpTouchListener helpListener) {
        this.helpListener = helpListener;
    }

    @Override
    public void onClosed(boolean arg) {
        if (helpListener.editor.slideView.frozen) {
            helpListener.editor.freezeButton.setBackgroundResource(R.raw.freezeon);
        }
        helpListener.editor.resumeEditing();
        if (Shape.editingText) {
            helpListener.editor.slideView.textEditor.applySpansAt(helpListener.editor.slideView.textEditor.endOffset, false);
        }
    }
}
