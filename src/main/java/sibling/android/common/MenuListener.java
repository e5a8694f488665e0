package sibling.android.common;

/** The one callback for a menu or a choice popup: the chosen row, or -1 when closed with no choice. */
public abstract class MenuListener {
    public abstract void onItemSelected(int index);
}
