package sibling.android.ui;

/**
 * The one callback for a dialog or a session that answers with a single string. For a dialog null
 * means it was closed with no answer; for a Dropbox session null means the task is done.
 */
public abstract class NameInputListener {
    public abstract void onInput(String s);
}
