package jalraBex;

/** The paint editor's hub. Its file choosers' waiter sleeps on lock. */
public class PaintPanel {
    public static final Object lock = new Object();
}
