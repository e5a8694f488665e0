/*
 * Shows the text button as pressed while a finger is down, and on lift opens the text action list
 * if text is being edited. Every event other than a press restores the button image and clears
 * touchBusy, but only a lift goes further. An open option popup is dismissed first, and the lift
 * is swallowed while that popup is busy.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.ListPopup;

/** Opens the text menu (alignment, colour, size, font, link, clipboard), only while text is edited. */
class TextMenuTouchListener implements View.OnTouchListener {
    final EditorToolbar editor;

    TextMenuTouchListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editor.textButton.setBackgroundResource(R.raw.textmenuon);
            return true;
        }
        editor.textButton.setBackgroundResource(R.raw.textmenu);
        System.gc();
        editor.touchBusy = false;
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        if (editor.optionPopup != null) {
            if (editor.optionPopup.busy) {
                return true;
            }
            editor.optionPopup.dismiss();
            editor.optionPopup = null;
        }
        if (Shape.editingText) {
            open(editor, EditorToolbar.TEXT_ACTIONS, 0);
        }
        return true;
    }

    /** A list under the text button whose pick goes to TextMenuCallback of that kind. */
    static void open(EditorToolbar editor, String[] items, int kind) {
        int[] location = new int[2];
        editor.textButton.getLocationOnScreen(location);
        // The popup is stored in optionPopup, so a sub-list opened from TextMenuCallback replaces
        // the menu. It sits at the button's screen x, just below the toolbar row.
        editor.optionPopup = new ListPopup(editor.context, items, (byte) 5, EditorToolbar.instance, new TextMenuCallback(editor, kind));
        editor.optionPopup.showAt(location[0], editor.toolbarRow.getBottom(), (int) (200 * MainOffice.scaleX),
                (int) (300 * MainOffice.scaleY), editor.textButton.getWidth());
    }
}
