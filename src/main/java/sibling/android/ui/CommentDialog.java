/*
 * Adds a text field to the shared confirm dialog and answers once, after dismissing, on Yes or No.
 */
package sibling.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import sibling.android.Office.ConfirmDialog;

/** Edits a cell comment: Yes hands the text (empty deletes it), No hands null. */
public class CommentDialog extends ConfirmDialog implements View.OnClickListener {
    private final EditText field;
    private final CommentInputCallback callback;

    public CommentDialog(Context context, CharSequence text, CommentInputCallback callback) {
        super(context, "Comment", "");
        this.callback = callback;
        // The field is put at index 1 of the layout ConfirmDialog set as content, right after that
        // layout's first view.
        field = new EditText(context);
        if (text != null) field.setText(text);
        setPositive(context, this).setNegative(context, this);
        ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(field, 1);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Yes hands the field's live text, so an emptied field hands empty text rather than null;
        // any other button hands null.
        callback.onCommentEntered("Yes".contentEquals(((Button) v).getText()) ? field.getText() : null);
    }
}
