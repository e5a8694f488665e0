/*
 * Touch handler for the main screen's Open button: the button shows its pressed image while held,
 * and a release asks the owner to list the files again.
 */
package sibling.android.Office;

import android.view.MotionEvent;
import android.view.View;

/** The main screen's Open: lists the document folders from the root again. */
class MainOpenTouchListener implements View.OnTouchListener {
    final MainOffice owner;

    MainOpenTouchListener(MainOffice owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.openButton.setBackgroundResource(R.raw.openon);
            return true;
        }
        // Every event other than the press restores the normal image, so a cancelled or moved
        // touch also clears the highlight; only a release opens the list.
        owner.openButton.setBackgroundResource(R.raw.open);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.showFiles();
            System.gc();
            return true;
        }
        return false;
    }
}
