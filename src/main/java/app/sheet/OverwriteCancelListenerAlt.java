package app.sheet;

import android.view.View;

/**
 * Declining the overwrite only closes the prompt; the save dialog stays open.
 */
class OverwriteCancelListenerAlt implements android.view.View.OnClickListener {
    final SaveNameListenerAlt outer;

    OverwriteCancelListenerAlt(SaveNameListenerAlt savenamelisteneralt) {
        outer = savenamelisteneralt;
    }

    public void onClick(View view) {
        outer.outer.outer.outer.owner.activity.menuPanel.dismiss();
        outer.outer.outer.outer.owner.activity.menuPanel = null;
    }
}
