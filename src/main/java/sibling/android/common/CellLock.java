package sibling.android.common;

/** While active is set, cell copy, cut and paste are held off. */
public class CellLock {
    public static volatile Object active;
}
