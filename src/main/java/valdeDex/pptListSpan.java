package valdeDex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A list paragraph of a slide's text box: the text is indented and its first line gets a bullet
 * or a number. Styles 100-102 are bullets, 103-106 numbers (1. 1) a. A.); number counts from 0.
 */
public class pptListSpan implements LeadingMarginSpan {

	static final String BULLETS = "\u2022\u25E6\u25AA";
	public final short indent;
	public final int color, fontSize;
	public final byte style;
	public final char bullet;
	public final short number;
	final Typeface typeface;
	final String label;

	/** bullet ' ' takes the style's own; label, when given, is drawn in place of bullet or number. */
	public pptListSpan(short indent, int color, byte style, Typeface typeface, String label, int fontSize, char bullet, short number) {
		this.indent = indent;
		this.color = color;
		this.style = style;
		this.typeface = typeface;
		this.label = label;
		this.fontSize = fontSize;
		this.bullet = bullet;
		this.number = number;
	}

	/** What the first line starts with. */
	public String label() {
		if (label != null) return label;
		if (style < 103) return String.valueOf(bullet != ' ' ? bullet : BULLETS.charAt(Math.max(0, style - 100)));
		return style == 103 ? (number + 1) + "." : style == 104 ? (number + 1) + ")" : (char) ((style == 105 ? 'a' : 'A') + number % 26) + ".";
	}

	@Override
	public int getLeadingMargin(boolean first) {
		return indent;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
		if (!first || ((Spanned) text).getSpanStart(this) != start) return;
		int oldColor = p.getColor();
		float oldSize = p.getTextSize();
		Typeface oldFace = p.getTypeface();
		p.setColor(color);
		p.setTextSize(fontSize);
		if (typeface != null) p.setTypeface(typeface);
		c.drawText(label(), x, baseline, p);
		p.setColor(oldColor);
		p.setTextSize(oldSize);
		p.setTypeface(oldFace);
	}
}
