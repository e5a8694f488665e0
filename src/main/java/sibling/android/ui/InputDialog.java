/*
 * Builds a one-line text dialog with OK and Cancel, plus an optional sheet spinner between them.
 * The answered flag makes sure the listener gets null only when the dialog closes without an
 * accepted OK, whatever closes it. setChoices and setExpanded may be called in either order, since
 * both set the spinner's visibility from expanded.
 */
package sibling.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * Asks for one line of text: OK hands it to the listener, closing hands null. A plain dialog closes
 * on OK; an expanded one shows its sheet choice and stays until its listener closes it, so a wrong
 * entry can be mended.
 */
public class InputDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, AdapterView.OnItemSelectedListener {
    private final NameInputListener listener;
    private final LinearLayout layout;
    private final EditText input;
    private final Button cancel;
    private Spinner choices;
    private String[] choiceNames;
    private NameInputListener choiceListener;
    /**
     * answered is true once the listener has had its answer for the current showing.
     */
    private boolean expanded, answered;

    public InputDialog(Context context, String initial, String prompt, NameInputListener listener) {
        super(context);
        this.listener = listener;
        setTitle(prompt);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        input.setSingleLine();
        input.setText(initial);
        layout.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(this);
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(buttons);
        setContentView(layout);
        setOnDismissListener(this);
    }

    /** Adds the sheet choice, selected first; a pick hands its name to listener. */
    public InputDialog setChoices(String selected, String[] names, NameInputListener listener) {
        choiceNames = names;
        choiceListener = listener;
        choices = new Spinner(getContext());
        choices.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names));
        // A selected name not in names gives index -1, so the first name is selected instead.
        choices.setSelection(Math.max(0, Arrays.asList(names).indexOf(selected)));
        choices.setOnItemSelectedListener(this);
        choices.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Index 1 places the spinner between the field and the button row.
        layout.addView(choices, 1);
        return this;
    }

    public InputDialog setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (choices != null) {
            choices.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public void show(int w, int h) {
        show();
        // Sizes the window in pixels after it is shown.
        getWindow().setLayout(w, h);
    }

    @Override
    public void onClick(View button) {
        if (button == cancel) {
            // answered is still false here, so onDismiss hands null.
            dismiss();
            return;
        }
        // Set before dismiss, so onDismiss sees the OK and stays silent whenever it runs.
        answered = true;
        if (!expanded) {
            dismiss();
        }
        listener.onInput(input.getText().toString());
        // A plain dialog, or an expanded one its listener dismissed, keeps this true; one still
        // showing resets it, so a later close hands null. Example: an expanded dialog whose
        // listener rejects the text stays open, and a Cancel afterwards hands null.
        answered = !isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!answered) {
            answered = true;
            listener.onInput(null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each pick hands the sheet's name to the choice listener, apart from the OK listener.
        choiceListener.onInput(choiceNames[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
