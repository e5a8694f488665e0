package sibling.android.ui;

/** The list style popup's answer: the style's row, -1 when it closed without one. */
public abstract class ListStyleListener {
    public abstract void onListStyleChosen(int style);
}
