package valdeDex;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.R;

/** Open: the file chooser in mode 7; a tap on a .pptx (or approve) opens it. */
class OpenTouchListener implements View.OnTouchListener {
    final EditorToolbar owner;

    OpenTouchListener(EditorToolbar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.openButton.setBackgroundResource(R.raw.openon);
            return true;
        }
        owner.openButton.setBackgroundResource(R.raw.open);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.touchBusy || owner.fileChooser != null) {
                return true;
            }
            owner.touchBusy = true;
            owner.slideView.stopTextEditing();
            owner.showChooser(7, new OpenChooserCallback(owner));
        }
        System.gc();
        owner.touchBusy = false;
        return event.getAction() == MotionEvent.ACTION_UP;
    }
}
