package sibling.android.ui;

/** The answer of a save or load task: true when it worked. */
public interface ResultListener {
    void onResult(boolean ok);
}
