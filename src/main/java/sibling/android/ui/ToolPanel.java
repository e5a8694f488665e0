package sibling.android.ui;

import android.content.Context;

import sibling.android.common.MenuListener;
import sibling.android.common.DropdownMenu;

/** A popup panel of tools that closes with the shared hide animation; its end calls onAnimationDone. */
public class ToolPanel extends DropdownMenu {
    protected ToolPanel(Context context, int kind, MenuListener listener) {
        super(context, kind, listener);
    }

    public void onAnimationDone() {
        dismiss();
    }
}
