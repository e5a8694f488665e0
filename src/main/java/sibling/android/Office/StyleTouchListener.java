/*
 * Shows the pressed image on touch-down. On release, when the editor exists and isn't busy, it
 * toggles the style, redraws and hands focus back to the page.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

/** Bold, italic, underline, strike: toggled at the cursor for the text typed next. */
class StyleTouchListener implements View.OnTouchListener {
    /**
     * Both arrays are indexed by style minus 1 in the order bold, italic, underline, strike, so
     * OFF and ON must keep the same order.
     */
    static final int[] OFF = {R.raw.boldoff, R.raw.italicoff, R.raw.underlinoff, R.raw.strikeoff};
    static final int[] ON = {R.raw.boldon, R.raw.italicon, R.raw.underlineon, R.raw.strikon};
    final EditorActivity owner;
    private final int style, index;

    StyleTouchListener(EditorActivity owner, int style) {
        this.owner = owner;
        this.style = style;
        // Typeface.BOLD 1, ITALIC 2, underline 3, strike 4
        this.index = style - 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(ON[index]);
            return true;
        }
        // A release while busy or with no editor, and any move or cancel, falls through to the off
        // image and returns false.
        if (e.getAction() == MotionEvent.ACTION_UP && !owner.busy && EditorActivity.editor != null) {
            EditorActivity.editor.toggleStyle(style);
            owner.refresh();
            // Focus returns to the renderer so typing goes on at the cursor.
            owner.renderer.requestFocus();
            return true;
        }
        v.setBackgroundResource(OFF[index]);
        return false;
    }
}
