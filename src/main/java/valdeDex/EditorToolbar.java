package valdeDex;

/** The presentation editor's hub. Its file choosers' waiter sleeps on lock. */
public class EditorToolbar {
    public static final Object lock = new Object();
}
