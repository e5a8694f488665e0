package app.sheet;

/**
 * Compile-time placeholder for the spreadsheet hub while app/sheet is excluded from the build: it
 * holds only the lock that FileItemClickListener wakes. It goes when app/sheet/ExcelView.java
 * comes into the build.
 */
public class ExcelView {
    public static final Boolean TRUE_VALUE = new Boolean(true);
}
