/*
 * Builds a dialog with a spinner beside a message and shows it from its constructor. The caller
 * only keeps the object so it can dismiss it later.
 */
package sibling.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message, shown from the moment it is made until dismissed. */
public class ProgressPopup extends Dialog {
    public ProgressPopup(Context context, String message) {
        super(context);
        // The back key cannot close it, so it stays up until dismiss is called.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(16, 16, 16, 16);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(16, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        show();
    }
}
