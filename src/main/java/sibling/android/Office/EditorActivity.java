package sibling.android.Office;

/** The word processor's hub. Its file choosers' waiter sleeps on lock. */
public class EditorActivity {
    public static final Object lock = new Object();
    public static EditorActivity instance;
    /** The page scale the readers convert sizes with. */
    public PageMetrics metrics = new PageMetrics(160f, 160f, 1040);
}
