package sibling.android.ui;

/** Told when the help dialog closes, with the layout flag it was opened with. */
public interface HelpDialogListener {
    void onClosed(boolean twoRows);
}
