/*
 * An immutable text style preset: name, font family, four style flags, size, text colour and
 * highlight colour. Every field is final and is set only by the constructor, and PresetStore
 * writes them in this same order.
 */
package jalraBex;

/** A named character style of the text tool. */
public class StylePreset {
	public final String name, fontFamily;
	public final boolean bold, underline, italic, strikethrough;
	public final short textSize;
	public final int color, highlight;

	public StylePreset(String name, String fontFamily, boolean bold, boolean underline, boolean italic, boolean strike, short size, int color, int highlight) {
		this.name = name;
		this.fontFamily = fontFamily;
		this.bold = bold;
		this.underline = underline;
		this.italic = italic;
		this.strikethrough = strike;
		this.textSize = size;
		this.color = color;
		this.highlight = highlight;
	}
}
