/*
 * Drives the Save and Save As buttons. A press swaps in the pressed image, and any other event
 * swaps it back. Only a release acts, by writing to the known file or by opening the chooser with
 * a SaveNameCallback.
 */
package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/** Save writes the file the presentation came from; Save As, or Save of a new one, asks a name (modes 8, 9). */
class SaveTouchListener implements View.OnTouchListener {
    final EditorToolbar owner;
    private final boolean saveAs;

    SaveTouchListener(EditorToolbar owner, boolean saveAs) {
        this.owner = owner;
        this.saveAs = saveAs;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View button = saveAs ? owner.saveAsButton : owner.saveButton;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setBackgroundResource(saveAs ? R.raw.saveason : R.raw.saveon);
            return true;
        }
        button.setBackgroundResource(saveAs ? R.raw.saveas : R.raw.save);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release is ignored while a chooser is open or another release is being handled.
            if (owner.touchBusy || owner.fileChooser != null) {
                return true;
            }
            owner.touchBusy = true;
            owner.slideView.stopTextEditing();
            if (!saveAs && owner.file != null) {
                owner.save(owner.file);
            } else {
                owner.showChooser(saveAs ? 9 : 8, new SaveNameCallback(owner));
            }
        }
        System.gc();
        owner.touchBusy = false;
        // Down and up are consumed; moves and cancels are passed on.
        return event.getAction() == MotionEvent.ACTION_UP;
    }
}
