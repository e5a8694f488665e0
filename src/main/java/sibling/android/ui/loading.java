package sibling.android.ui;

import android.content.Context;

/** The progress popup an editor shows while it builds its screen. */
public class loading extends ProgressPopup {
    public loading(Context context) {
        super(context, "Loading ...");
    }
}
