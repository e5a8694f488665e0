package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;

/** Back to the main screen; with unsaved changes the main screen asks first (412). */
class BackToMainTouchListener implements View.OnTouchListener {
    final EditorToolbar owner;

    BackToMainTouchListener(EditorToolbar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.backButton.setBackgroundResource(R.raw.backtomainon);
            return true;
        }
        owner.backButton.setBackgroundResource(R.raw.backtomain);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.slideView.stopTextEditing();
            // dirty is cleared by every edit and set when the document is opened or saved
            if (!owner.document.dirty) {
                MainOffice.instance.showPrompt(412);
            } else {
                MainOffice.instance.returnToMain();
            }
            System.gc();
            owner.touchBusy = false;
            return true;
        }
        System.gc();
        owner.touchBusy = false;
        return false;
    }
}
