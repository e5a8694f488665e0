/*
 * Touch handler for the editor's Open button: a press shows the pressed image, and a release stops
 * editing, shows the file list and requests garbage collection, unless the editor activity is
 * busy.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

/** Open: the word files of the file list, in mode 2. */
class OpenFileTouchListener implements View.OnTouchListener {
    final EditorActivity owner;

    OpenFileTouchListener(EditorActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            owner.openButton.setBackgroundResource(R.raw.openon);
            return true;
        }
        owner.openButton.setBackgroundResource(R.raw.open);
        // While owner.busy is set, a release only restores the normal image and returns false.
        if (e.getAction() == MotionEvent.ACTION_UP && !owner.busy) {
            owner.editor.stopEditing();
            owner.showFiles();
            System.gc();
            return true;
        }
        return false;
    }
}
