package sibling.android.common;

/** The document-info panel's answer: the edited property strings, or null when nothing changed. */
public abstract class InfoListener {
    public abstract void onClosed(String[] properties);
}
