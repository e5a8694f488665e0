package sibling.android.Office;

/** The licence state. No licence is held here, so both start true and nothing in the program clears them. */
public class LicenseState {
    public static boolean expired = true;
    public static boolean locked = true;
}
