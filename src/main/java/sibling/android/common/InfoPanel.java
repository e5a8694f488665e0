package sibling.android.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import sibling.android.Office.ConfirmDialog;

/** Shows and edits a document's seven properties; Yes hands the edited strings, No hands null. */
public class InfoPanel extends ConfirmDialog implements View.OnClickListener {
    /** In the order the properties are stored: author, last author, title, subject, comments, application, created. */
    static final String[] LABELS = {"Author", "Last author", "Title", "Subject", "Comments", "Application", "Created"};
    final EditText[] fields;
    private final InfoListener listener;

    public InfoPanel(Context context, String[] properties, String fileName, InfoListener listener) {
        super(context, "Document info", fileName == null ? "Not saved yet" : fileName);
        this.listener = listener;
        ViewGroup layout = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        fields = new EditText[properties.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new EditText(context);
            fields[i].setHint(i < LABELS.length ? LABELS[i] : "");
            fields[i].setText(properties[i]);
            layout.addView(fields[i], i + 1);
        }
        setPositive(context, this).setNegative(context, this);
    }

    /** Shows it; the place is the button's, the dialog centres itself. */
    public void showAt(int x, int y) {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        String[] values = null;
        if ("Yes".contentEquals(((Button) v).getText())) {
            values = new String[fields.length];
            for (int i = 0; i < values.length; i++) values[i] = fields[i].getText().toString();
        }
        listener.onClosed(values);
    }
}
