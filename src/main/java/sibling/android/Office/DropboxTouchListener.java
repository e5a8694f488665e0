/*
 * Shows the pressed image on touch down. On release, when the screen is idle and a page editor
 * exists, it marks the screen busy and opens a Dropbox dropdown just below the button.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.common.DropdownMenu;
import sibling.android.common.MenuItems;

/** The word screen's Dropbox button: its menu (Open, Save As, Save, Log out) answers to a SaveController. */
class DropboxTouchListener implements View.OnTouchListener {
    final EditorActivity editor;

    DropboxTouchListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            editor.dropboxButton.setBackgroundResource(R.raw.dropboxon);
            return true;
        }
        // Any other event, a busy screen or no open editor restores the image and leaves the touch
        // unhandled.
        if (e.getAction() != MotionEvent.ACTION_UP || editor.busy || EditorActivity.editor == null) {
            editor.dropboxButton.setBackgroundResource(R.raw.dropbox);
            return false;
        }
        // busy is set before the menu shows. Until it is cleared, this button and the back button
        // ignore releases.
        editor.busy = true;
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        new DropdownMenu(editor.context, new MenuItems(editor.context), 22, new SaveController(this)).showAt(at[0], at[1] + v.getHeight(), 260, 320, v.getWidth());
        return true;
    }
}
