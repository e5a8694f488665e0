/*
 * Builds a dialog with the message above a horizontal row of buttons. setPositive, setNegative and
 * setNeutral each append one button with a fixed label and return the dialog, so the calls can be
 * chained. Buttons appear in the order of those calls, and any of the three can be left out.
 */
package sibling.android.Office;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A question with Yes, No and Cancel buttons; each button's listener closes it. */
public class ConfirmDialog extends Dialog {
    private final LinearLayout buttons;

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(16, 16, 16, 16);
        layout.addView(text);
        // The row is kept as a field so that addButton can append to it after construction.
        buttons = new LinearLayout(context);
        layout.addView(buttons);
        setContentView(layout);
    }

    public ConfirmDialog setPositive(Context context, View.OnClickListener listener) {
        return addButton(context, "Yes", listener);
    }

    public ConfirmDialog setNegative(Context context, View.OnClickListener listener) {
        return addButton(context, "No", listener);
    }

    public ConfirmDialog setNeutral(Context context, View.OnClickListener listener) {
        return addButton(context, "Cancel", listener);
    }

    private ConfirmDialog addButton(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        // A width of 0 with weight 1 shares the row equally among the buttons: with three, each
        // gets a third. The -2 height wraps the content.
        buttons.addView(button, new LinearLayout.LayoutParams(0, -2, 1f));
        return this;
    }

    /** Closes it; its owner is going away. */
    public void release() {
        dismiss();
    }
}
