/*
 * Holds the formatting of one run of document text, such as weight, size, colours, alignment, list
 * settings, link and note keys, together with the run's text. The constructors, copyOf, copyFrom
 * and the reset methods build, copy or clear these fields, and the offset Point is shared by
 * reference by every copying path. The static helpers turn colour names, hex strings, numeric
 * indexes, list labels and alignments into the int colours and short codes these fields store.
 * toText and applyTo then render a list of runs into one SpannableStringBuilder, and applyTo also
 * picks up note and comment objects held by PartReader.
 */
package app.document;

import android.graphics.Color;
import android.graphics.Point;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

import sibling.android.Office.LayoutConstants;

public class TextStyle {
    public volatile boolean bold;
    public volatile boolean italic;
    public volatile boolean underline;
    public volatile boolean strikethrough;
    public volatile boolean allCaps;
    public volatile boolean listItem;
    public volatile boolean picture;
    /**
     * Copies turn a size of 0 into DEFAULT_TEXT_SIZE. applyTo passes this value to
     * AbsoluteSizeSpan, which reads a plain int as pixels.
     */
    public volatile short fontSize = LayoutConstants.DEFAULT_TEXT_SIZE;
    /**
     * applyTo adds no foreground span when this is Color.BLACK or 0, so both the default and a hex
     * colour that could not be parsed leave the text colour alone.
     */
    public int textColor = Color.BLACK;
    /**
     * Color.WHITE is -1 as an int, and applyTo adds a background span only when the value is not
     * -1. So the default here, and the -1 that reset and clearStyle write, both mean no background
     * span.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * The alignment helpers give only 60, 61 or 62, and reset and clearStyle set 61. The field
     * itself starts at 0 until one of those runs.
     */
    public volatile short alignment;
    /**
     * Holds a code from 100 to 106 as produced by listTypeFromFormat or listTypeFromLabel, and
     * codeToIndex converts it back.
     */
    public volatile short listType;
    public volatile short tabStop = 0;
    /**
     * Every copy path assigns the same Point object, so moving it through one style moves it in
     * all copies.
     */
    public Point offset = null;
    /**
     * For commentId and the two note keys below, 0 means none. A non-zero key makes applyTo attach
     * the object PartReader holds under that key.
     */
    public byte commentId = 0;
    public byte footnoteKey = 0;
    public byte endnoteKey = 0;
    /**
     * -1 is the value that reset, clearStyle, resetFont and resetFontName all restore, and copyOf
     * leaves it at that value.
     */
    public float spaceAfter = -1f;
    public volatile String fontName = null;
    public volatile String text = null;
    public volatile String backgroundName = null;
    public volatile String linkUrl = null;
    public float leftIndent;
    public volatile boolean subscript;
    public volatile boolean superscript;
    public boolean pageBreak = false;

    public TextStyle() {
    }

    /**
     * A fontSize of 0 is replaced by DEFAULT_TEXT_SIZE, and picture is always cleared. allCaps, subscript,
     * superscript, pageBreak and the comment and note bytes keep their defaults. The offset Point is
     * shared by reference, so changing it through one style also changes it in the other.
     */
    public TextStyle(TextStyle s) {
        bold = s.bold;
        italic = s.italic;
        underline = s.underline;
        strikethrough = s.strikethrough;
        fontSize = s.fontSize == 0 ? LayoutConstants.DEFAULT_TEXT_SIZE : s.fontSize;
        fontName = s.fontName;
        alignment = s.alignment;
        listItem = s.listItem;
        listType = s.listType;
        this.picture = false;
        this.text = s.text;
        this.offset = s.offset;
        backgroundName = s.backgroundName;
        linkUrl = s.linkUrl;
        textColor = s.textColor;
        backgroundColor = s.backgroundColor;
        leftIndent = s.leftIndent;
        spaceAfter = s.spaceAfter;
        tabStop = s.tabStop;
    }

    public TextStyle(boolean bold, boolean italic, boolean underline, boolean strikethrough, short fontSize, int textColor,
            int backgroundColor, String fontName, short alignment, boolean listItem, short listType,  boolean pageBreak, boolean picture,
            String text, String link, float leftIndent, boolean subscript, boolean superscript, float spaceAfter, Point point, short tabStop) {
        // allCaps, backgroundName and the comment and note keys are not parameters here, so they
        // keep their field defaults.
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikethrough = strikethrough;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.fontName = fontName;
        this.alignment = alignment;
        this.listItem = listItem;
        this.listType = listType;
        this.pageBreak = pageBreak;
        this.picture = picture;
        // Replace non-breaking spaces and unescape XML entities
        this.text = text.replace('\u00A0', ' ');
        this.text = this.text.replace('\u00C2', ' ');
        // replaceAll reads its pattern as a regex, but these entity strings contain no regex
        // metacharacters and so match literally. For example, "a &lt;b&gt;" becomes "a <b>".
        this.text = this.text.replaceAll("&lt;", "<");
        this.text = this.text.replaceAll("&gt;", ">");
        this.text = this.text.replaceAll("&apos;", "'");
        this.text = this.text.replaceAll("&quot;", "\"");
        // &amp; goes last, so a literal "&lt;" (stored as "&amp;lt;") stays "&lt;".
        this.text = this.text.replaceAll("&amp;", "&");
        this.offset = point;
        this.linkUrl = link;
        this.leftIndent = leftIndent;
        this.subscript = subscript;
        this.superscript = superscript;
        this.spaceAfter = spaceAfter;
        this.tabStop = tabStop;
    }

    /**
     * Builds a style-only copy: text is always "", and a null fontName becomes "default".
     * spaceAfter is not copied and stays at -1, while copyFrom does copy it.
     */
    public static TextStyle copyOf(TextStyle s) {
        // Starting from the no-argument constructor is why allCaps, subscript, superscript,
        // pageBreak and the note keys come out at their defaults.
        TextStyle clone = new TextStyle();
        clone.bold = s.bold;
        clone.italic = s.italic;
        clone.underline = s.underline;
        clone.strikethrough = s.strikethrough;
        clone.fontSize = s.fontSize == 0 ? LayoutConstants.DEFAULT_TEXT_SIZE : s.fontSize;
        clone.fontName = s.fontName == null ? "default" : s.fontName;
        clone.alignment = s.alignment;
        clone.leftIndent = s.leftIndent;
        clone.listItem = s.listItem;
        clone.listType = s.listType;
        clone.picture = s.picture;
        // Using an empty string rather than null still gives a run with no characters. toText
        // appends nothing for it, and applyTo returns at once.
        clone.text = "";
        clone.offset = s.offset;
        clone.backgroundName = s.backgroundName;
        clone.linkUrl = s.linkUrl;
        clone.textColor = s.textColor;
        clone.backgroundColor = s.backgroundColor;
        clone.tabStop = s.tabStop;
        return clone;
    }

    /**
     * Returns every style field to its base value. text, offset and pageBreak are left as they are.
     */
    public void reset() {
        // alignment goes to 61 here, not to the field's initial 0. backgroundColor gets -1, which
        // is the same int as the initial Color.WHITE.
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.strikethrough = false;
        this.allCaps = false;
        this.picture = false;
        this.listItem = false;
        this.fontSize = LayoutConstants.DEFAULT_TEXT_SIZE;
        this.textColor = Color.BLACK;
        this.backgroundColor = -1;
        this.alignment = (short) 61;
        this.listType = (short) 0;
        this.fontName = "default";
        this.backgroundName = null;
        this.linkUrl = null;
        this.leftIndent = 0.0f;
        this.subscript = false;
        this.superscript = false;
        this.tabStop = (short) 0;
        this.spaceAfter = -1.0f;
    }

    /**
     * Unlike reset, this leaves allCaps, picture, subscript, superscript, backgroundName and linkUrl
     * unchanged.
     */
    public void clearStyle() {
        // Use this to drop paragraph and character formatting while keeping the run's link,
        // background name and script position.
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.strikethrough = false;
        this.listItem = false;
        this.listType = (short) 0;
        this.alignment = (short) 61;
        this.textColor = Color.BLACK;
        this.backgroundColor = -1;
        this.fontSize = LayoutConstants.DEFAULT_TEXT_SIZE;
        this.fontName = "default";
        this.tabStop = (short) 0;
        this.spaceAfter = -1.0f;
        this.leftIndent = 0.0f;
    }

    /**
     * Same rules as copyOf but applied in place. Fields not assigned here, such as allCaps,
     * subscript, superscript and pageBreak, keep this object's current values.
     */
    public void copyFrom(TextStyle s) {
        this.bold = s.bold;
        this.italic = s.italic;
        this.underline = s.underline;
        this.strikethrough = s.strikethrough;
        this.fontSize = s.fontSize == 0 ? LayoutConstants.DEFAULT_TEXT_SIZE : s.fontSize;
        this.fontName = s.fontName == null ? "default" : s.fontName;
        this.alignment = s.alignment;
        this.listItem = s.listItem;
        this.listType = s.listType;
        this.picture = s.picture;
        this.text = "";
        this.offset = s.offset;
        this.backgroundName = s.backgroundName;
        this.linkUrl = s.linkUrl;
        this.textColor = s.textColor;
        this.backgroundColor = s.backgroundColor;
        this.tabStop = s.tabStop;
        this.spaceAfter = s.spaceAfter;
        this.leftIndent = s.leftIndent;
    }

    /**
     * Only size, font name, colours, tab stop and spacing are reset. Bold, italic, underline, list
     * settings and alignment stay as they are.
     */
    public void resetFont() {
        this.fontSize = LayoutConstants.DEFAULT_TEXT_SIZE;
        this.fontName = "default";
        this.textColor = Color.BLACK;
        this.backgroundColor = -1;
        this.tabStop = (short) 0;
        this.spaceAfter = -1.0f;
    }

    /**
     * spaceAfter is reset together with the font name, just as in resetFont.
     */
    public void resetFontName() {
        this.fontName = "default";
        this.spaceAfter = -1.0f;
    }

    public static short listTypeFromFormat(int i) {
        // Codes already in 100..106 pass through unchanged. Any other value is mapped by the
        // switch: 3 gives 103, 231 gives 102, and an unlisted value such as 7 falls to the default
        // 101.
        if (i < 100 || i > 106) {
            switch (i) {
                case 0:
                case 23:
                    return (short) 100;
                case 1:
                    return (short) 105;
                case 2:
                    return (short) 106;
                case 3:
                    return (short) 103;
                case 4:
                    return (short) 104;
                case 231:
                    return (short) 102;
                default:
                    return (short) 101;
            }
        }
        return (short) i;
    }

    /**
     * ALIGN_NORMAL, like any value other than center or opposite, takes the default branch and
     * gives 61.
     */
    public static short alignmentCode(Layout.Alignment a) {
        switch (a) {
            case ALIGN_CENTER:
                return (short) 60;
            case ALIGN_OPPOSITE:
                return (short) 62;
            default:
                return (short) 61;
        }
    }

    public static short listTypeFromLabel(String c) {
        // Only the first character counts, so "iv" and "ii" both give 106, and "1." gives 100.
        if (c.length() > 1) {
            c = c.substring(0, 1);
        }
        if (c.equals("A")) {
            return (short) 103;
        }
        if (c.equals("a")) {
            return (short) 104;
        }
        if (c.equals("i")) {
            return (short) 106;
        }
        if (c.equals("1")) {
            return (short) 100;
        }
        // An empty label matches none of the tests and gives 101. A null label throws on length().
        return c.equals("I") ? (short) 105 : (short) 101;
    }

    /**
     * Reverses listTypeFromFormat for codes 100..106, so a round trip gives the code back: 101 -> 230
     * -> 101 through both default branches, and 102 -> 231 -> 102.
     */
    public static short codeToIndex(short c) {
        switch (c) {
            case 100:
                return (short) 0;
            case 102:
                return (short) 231;
            case 103:
                return (short) 3;
            case 104:
                return (short) 4;
            case 105:
                return (short) 1;
            case 106:
                return (short) 2;
            default:
                return (short) 230;
        }
    }

    /**
     * Several indexes share a colour. For example, 2, 9, 22 and 27 all give BLUE, while any index
     * not listed, including 0 and 1, gives BLACK.
     */
    public static int colorForIndex(int i) {
        switch (i) {
            case 2:
            case 9:
            case 22:
            case 27:
                return Color.BLUE;
            case 3:
            case 10:
                return Color.CYAN;
            case 4:
            case 11:
                return Color.GREEN;
            case 5:
            case 12:
                return Color.MAGENTA;
            case 6:
            case 13:
                return Color.RED;
            case 7:
            case 14:
                return Color.YELLOW;
            case 8:
                return Color.WHITE;
            case 15:
            case 16:
                return Color.GRAY;
            case 20:
                return Color.RED;
            case 23:
                return Color.RED;
            default:
                return Color.BLACK;
        }
    }

    public static int colorByName(String c) {
        // The first seven names match in any case, so "Blue" gives BLUE. magenta and the dark
        // variants match only exactly, and each dark variant maps to the same base colour as the
        // plain name.
        if (c.equalsIgnoreCase("blue")) {
            return Color.BLUE;
        }
        if (c.equalsIgnoreCase("red")) {
            return Color.RED;
        }
        if (c.equalsIgnoreCase("black")) {
            return Color.BLACK;
        }
        if (c.equalsIgnoreCase("green")) {
            return Color.GREEN;
        }
        if (c.equalsIgnoreCase("cyan")) {
            return Color.CYAN;
        }
        if (c.equalsIgnoreCase("yellow")) {
            return Color.YELLOW;
        }
        if (c.equalsIgnoreCase("gray")) {
            return Color.GRAY;
        }
        if (c.equals("magenta")) {
            return Color.MAGENTA;
        }
        if (c.equals("dark-blue") || c.equals("darkBlue")) {
            return Color.BLUE;
        }
        if (c.equals("dark-red") || c.equals("darkRed")) {
            return Color.RED;
        }
        if (c.equals("dark-gray") || c.equals("darkGray")) {
            return Color.GRAY;
        }
        if (c.equals("dark-yellow") || c.equals("darkYellow")) {
            return Color.YELLOW;
        }
        if (c.equals("dark-magenta") || c.equals("darkMagenta")) {
            return Color.MAGENTA;
        }
        // A string that is not a known name is read as hex digits without the '#', for example
        // "00FF00".
        return parseHexColor(c);
    }

    /**
     * Codes not listed, such as 37, 40 and 42, fall to the default WHITE, like any other unknown
     * code.
     */
    public static int colorForCode(short c) {
        switch (c) {
            case 33:
                return Color.BLACK;
            case 34:
                return Color.BLUE;
            case 35:
                return Color.CYAN;
            case 36:
                return Color.GREEN;
            case 38:
                return Color.RED;
            case 39:
                return Color.YELLOW;
            case 41:
                return Color.BLUE;
            case 43:
                return Color.GREEN;
            case 44:
                return Color.MAGENTA;
            case 45:
                return Color.RED;
            case 46:
                return Color.YELLOW;
            case 47:
                return Color.GRAY;
            case 48:
                return Color.GRAY;
            default:
                return Color.WHITE;
        }
    }

    /**
     * Every name here must match exactly, so "Blue" is not recognised. It goes to parseHexColor,
     * fails as hex and yields 0.
     */
    public static int colorByNameAlt(String c) {
        if (c.equals("blue")) {
            return Color.BLUE;
        }
        if (c.equals("red")) {
            return Color.RED;
        }
        if (c.equals("black")) {
            return Color.BLACK;
        }
        if (c.equals("green")) {
            return Color.GREEN;
        }
        if (c.equals("cyan")) {
            return Color.CYAN;
        }
        if (c.equals("yellow")) {
            return Color.YELLOW;
        }
        if (c.equals("gray")) {
            return Color.GRAY;
        }
        if (c.equals("magenta")) {
            return Color.MAGENTA;
        }
        if (c.equals("dark-blue") || c.equals("darkBlue")) {
            return Color.BLUE;
        }
        if (c.equals("dark-red") || c.equals("darkRed")) {
            return Color.RED;
        }
        if (c.equals("dark-gray") || c.equals("darkGray")) {
            return Color.GRAY;
        }
        if (c.equals("dark-yellow") || c.equals("darkYellow")) {
            return Color.YELLOW;
        }
        if (c.equals("dark-magenta") || c.equals("darkMagenta")) {
            return Color.MAGENTA;
        }
        return parseHexColor(c);
    }

    /**
     * 1 gives 60, 2 gives 62, and every other index, including 0 and negatives, gives 61.
     */
    public static short alignmentFromIndex(int i) {
        switch (i) {
            case 1:
                return (short) 60;
            case 2:
                return (short) 62;
            default:
                return (short) 61;
        }
    }

    /**
     * A case label needs a constant expression, and the Color fields are compile-time constants.
     * GRAY is named "darkGray", which colorByName reads back as GRAY. Any colour outside these
     * eight gives "white".
     */
    public static String colorName(int c) {
        switch (c) {
            case Color.BLACK:
                return "black";
            case Color.BLUE:
                return "blue";
            case Color.GREEN:
                return "green";
            case Color.CYAN:
                return "cyan";
            case Color.GRAY:
                return "darkGray";
            case Color.RED:
                return "red";
            case Color.MAGENTA:
                return "magenta";
            case Color.YELLOW:
                return "yellow";
            default:
                return "white";
        }
    }

    public static short alignmentFromName(String a) {
        // The name is matched in any case, and anything other than center or right, including an
        // empty string, gives 61.
        if (a.equalsIgnoreCase("center")) {
            return (short) 60;
        }
        return a.equalsIgnoreCase("right") ? (short) 62 : (short) 61;
    }

    /**
     * Matches the same names as colorByNameAlt, all exactly. The difference is what it returns
     * when hex parsing fails.
     */
    public static int parseColorOrHex(String c) {
        if (c.equals("blue")) {
            return Color.BLUE;
        }
        if (c.equals("red")) {
            return Color.RED;
        }
        if (c.equals("black")) {
            return Color.BLACK;
        }
        if (c.equals("green")) {
            return Color.GREEN;
        }
        if (c.equals("cyan")) {
            return Color.CYAN;
        }
        if (c.equals("yellow")) {
            return Color.YELLOW;
        }
        if (c.equals("gray")) {
            return Color.GRAY;
        }
        if (c.equals("magenta")) {
            return Color.MAGENTA;
        }
        if (c.equals("dark-blue") || c.equals("darkBlue")) {
            return Color.BLUE;
        }
        if (c.equals("dark-red")) {
            return Color.RED;
        }
        if (c.equals("darkRed")) {
            return Color.RED;
        }
        if (c.equals("dark-gray")) {
            return Color.GRAY;
        }
        if (c.equals("darkGray")) {
            return Color.GRAY;
        }
        if (c.equals("dark-yellow")) {
            return Color.YELLOW;
        }
        if (c.equals("darkYellow")) {
            return Color.YELLOW;
        }
        if (c.equals("dark-magenta")) {
            return Color.MAGENTA;
        }
        if (c.equals("darkMagenta")) {
            return Color.MAGENTA;
        }
        try {
            return Color.parseColor("#" + c);
        } catch (Throwable th) {
            // -1 is the same int as Color.WHITE, and applyTo treats it as no background when it is
            // stored as a background colour.
            return -1;
        }
    }

    /**
     * A '#' is prefixed, so the input must be bare hex digits. For example, "FF0000" becomes
     * "#FF0000", and Color.parseColor gives 0xFFFF0000 with full alpha added for six digits. Eight
     * digits carry their own alpha.
     */
    private static int parseHexColor(String c) {
        try {
            return Color.parseColor("#" + c);
        } catch (Throwable th) {
            // Color.parseColor throws for text it cannot read, and this path turns that into 0.
            // applyTo treats 0 as no foreground colour.
            return 0;
        }
    }

    /** A paragraph's runs as one text with each run's character spans (notes, table cells). */
    public static SpannableStringBuilder toText(ArrayList runs) {
        // Each element of the raw list is cast to TextStyle, so any other element type throws
        // ClassCastException.
        SpannableStringBuilder b = new SpannableStringBuilder();
        for (Object o : runs) {
            TextStyle s = (TextStyle) o;
            // start is read before the append, so start..length covers exactly this run's
            // characters and no earlier ones.
            int start = b.length();
            // A run with null text adds no characters, so start equals end and applyTo does
            // nothing for it.
            if (s.text != null) b.append(s.text);
            s.applyTo(b, start, b.length());
        }
        return b;
    }

    /** Puts this run's character spans on start..end: size, style, colours, position, link and its note or comment. */
    public void applyTo(SpannableStringBuilder b, int start, int end) {
        // A SpannableStringBuilder rejects zero-length spans set with the exclusive-exclusive flag
        // used below, so empty or reversed ranges are skipped here.
        if (end <= start) return;
        // Formatting that is not active leaves a null slot, and the loop below skips it.
        // StyleSpan(1) and StyleSpan(2) are Typeface.BOLD and Typeface.ITALIC. The size span is
        // always present.
        Object[] spans = {new AbsoluteSizeSpan(fontSize), bold ? new StyleSpan(1) : null, italic ? new StyleSpan(2) : null,
                underline ? new UnderlineSpan() : null, strikethrough ? new StrikethroughSpan() : null,
                textColor != Color.BLACK && textColor != 0 ? new ForegroundColorSpan(textColor) : null,
                backgroundColor != -1 ? new BackgroundColorSpan(backgroundColor) : null,
                subscript ? new SubscriptSpan() : null, superscript ? new SuperscriptSpan() : null, linkUrl != null ? new URLSpan(linkUrl) : null,
                footnoteKey != 0 ? PartReader.footnotes.get(footnoteKey) : null,
                endnoteKey != 0 ? PartReader.endnotes.get(endnoteKey) : null, commentId != 0 ? PartReader.comments.get(commentId) : null};
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge of the run
        // does not take on its spans.
        for (Object span : spans)
            if (span != null) b.setSpan(span, start, end, 33);
    }
}
