package sibling.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/** The help of an editor (mode 1 the spreadsheet, 2 the presentation); instance is set while it shows. */
public class HelpDialog extends Dialog implements DialogInterface.OnDismissListener {
    public static HelpDialog instance;
    private final boolean twoRows;
    private final HelpDialogListener listener;

    /** owner: the screen it helps with (unused here). */
    public HelpDialog(Context context, Object owner, boolean twoRows, byte mode, HelpDialogListener listener) {
        super(context);
        this.twoRows = twoRows;
        this.listener = listener;
        setTitle(mode == 1 ? "Spreadsheet help" : "Presentation help");
        TextView text = new TextView(context);
        text.setPadding(16, 16, 16, 16);
        text.setText("Each toolbar button shows its word: tap it to use it. Press Back to close this help.");
        setContentView(text);
        setOnDismissListener(this);
    }

    @Override
    public void show() {
        instance = this;
        super.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        instance = null;
        listener.onClosed(twoRows);
    }
}
