package sibling.android.ui;

/** The comment dialog's answer: the text, or null when it was closed. */
public abstract class CommentInputCallback {
    public abstract void onCommentEntered(CharSequence text);
}
