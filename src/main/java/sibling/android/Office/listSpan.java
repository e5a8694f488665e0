/*
 * Indents a list paragraph by margin and draws its label on the line where the span begins. The
 * label is picked from listType and number. roman also gives numberLabel its lower-case form.
 */
package sibling.android.Office;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/** A list paragraph: listType 100 decimal, 101/102 bullets, 103/104 letters, 105/106 roman; draws its label in the margin. */
public class listSpan implements LeadingMarginSpan {
    public short listType;
    public int number;
    public int margin;

    public listSpan(short listType, int number, int margin) {
        this.listType = listType;
        this.number = number;
        this.margin = margin;
    }

    /** The endnote label: lower-case roman, as Word numbers endnotes (1 gives "i", 4 "iv"). */
    public static String numberLabel(int n) {
        return roman(n).toLowerCase();
    }

    static String roman(int n) {
        // Greedy: the largest value that fits is taken first, so 14 takes X, then IV. 0 or less
        // gives an empty string.
        String[] s = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        int[] v = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.length; i++)
            for (; n >= v[i]; n -= v[i]) b.append(s[i]);
        return b.toString();
    }

    /** The label drawn before the paragraph's first line. */
    public String label() {
        switch (listType) {
            case 100: return number + ".";
            case 102: return "\u25E6";
            // Letters wrap after 26, so number 27 gives A again.
            case 103: return (char) ('A' + (number - 1) % 26) + ".";
            case 104: return (char) ('a' + (number - 1) % 26) + ".";
            case 105: return roman(number) + ".";
            case 106: return numberLabel(number) + ".";
            // 101 and any unlisted type get a filled bullet; 102 gets a hollow one.
            default: return "\u2022";
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return margin;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Drawn only on a first line that is also where this span starts. dir flips the
        // quarter-margin offset for right-to-left text.
        if (first && ((android.text.Spanned) text).getSpanStart(this) == start)
            c.drawText(label(), x + dir * margin / 4f, baseline, p);
    }
}
