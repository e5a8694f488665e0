package sibling.android.Office;

/** Sizes shared by the word processor's readers, writers and page. */
public class LayoutConstants {
    /** Default font size in TextStyle.fontSize's unit (pixels at a scale of 160 per inch: 11 pt). */
    public static final short DEFAULT_TEXT_SIZE = 24;
    /** Default font size in half-points for Word 2003 XML runs (12 pt). */
    public static final int DEFAULT_FONT_SIZE = 24;
    /** Default font size in half-points for .docx table runs (11 pt). */
    public static final int DEFAULT_SIZE = 22;
    /** Inner margin of a table cell or note box, pixels. */
    public static int padding = 8;
}
