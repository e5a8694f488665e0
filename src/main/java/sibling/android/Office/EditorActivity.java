package sibling.android.Office;

/** The word processor's hub. Its file choosers' waiter sleeps on lock. */
public class EditorActivity {
    public static final Object lock = new Object();
}
