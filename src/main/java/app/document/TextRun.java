/*
 * Builds one w:r run. The setters append property elements to runProps in the order they are
 * called, and toXml wraps them with an optional line break and the escaped text. copy carries the
 * properties over to a continuation run, which is how Section splits text with several lines into
 * runs that share formatting.
 */
package app.document;

import sibling.android.Office.LayoutConstants;

public class TextRun implements RunElement {
	protected String text;
	/**
	 * Inserted unchanged into the opening w:r tag; when empty it gives "<w:r >".
	 */
	protected String runAttrs = "";

	protected String runProps = "";

	protected boolean lineBreak = false;

	/**
	 * Unless a subclass overrides copy, the result is a plain TextRun with no text.
	 */
	public Object clone() {
		return copy();
	}

	// copies only the run properties, not the text
	public TextRun copy() {
		TextRun run = new TextRun();
		// Text, runAttrs and lineBreak are not copied, so the copy starts without a break until
		// setLineBreak is called.
		run.runProps = this.runProps.substring(0);
		return run;
	}

	public void setBold() {
		// The setters don't check for repeats: calling one twice appends its element twice.
		this.runProps = (this.runProps + "<w:b/><w:b-cs/>");
	}

	public void setFontName(String fontName) {
		// The name is escaped because it goes into attribute values.
		String name = escapeXml(fontName);
		this.runProps = (this.runProps + "<w:rFonts w:h-ansi=\""
				+ name + "\"" + " w:ascii=\"" + name + "\"/>"
				+ "<wx:font wx:val=\"" + name + "\"/>");
	}

	private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setStrike() {
		this.runProps = (this.runProps + "<w:strike/>");
	}

	public void setUnderline() {
		this.runProps = (this.runProps + "<w:u w:val=\"single\"/>");
	}

	public void setItalic() {
		this.runProps = (this.runProps + "<w:i/><w:i-cs/>");
	}

	public void setSuperscript() {
		this.runProps = (this.runProps + "<w:vertAlign w:val=\"superscript\"/>");
	}

	public void setSubscript() {
		this.runProps = (this.runProps + "<w:vertAlign w:val=\"subscript\"/>");
	}

	public void setFontSize(int size) {
		// The default size writes no size element.
		if (size != LayoutConstants.DEFAULT_FONT_SIZE)
			this.runProps = (this.runProps + "<w:sz w:val=\"" + size + "\"/>"
					+ "<w:sz-cs w:val=\"" + size + "\"/>");
	}

	public void setColor(String color) {
		// Only the exact string 000000 is skipped.
		if (!color.equals("000000"))
			this.runProps = (this.runProps + "<w:color w:val=\""
					+ color + "\"/>");
	}

	public void setHighlight(String highlight) {
		// A highlight of white, compared without regard to case, adds nothing.
		if (!highlight.equalsIgnoreCase("white"))
			this.runProps = (this.runProps + "<w:highlight w:val=\""
					+ highlight + "\"/>");
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setLineBreak() {
		this.lineBreak = true;
	}

	@Override
	public String toXml() {
		// The break is written before the text, so a continuation run starts on a new line; a null
		// text is printed as the word null.
		return "<w:r " + this.runAttrs + "><w:rPr>" + this.runProps + "</w:rPr>"
				+ (this.lineBreak ? "<w:br/>" : "")
				+ "<w:t xml:space=\"preserve\">" + escapeXml(this.text) + "</w:t></w:r>";
	}
}
