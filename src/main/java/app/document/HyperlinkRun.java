/*
 * A text run wrapped in a w:hlink element that points to a target, styled with the Hyperlink
 * character style and a single underline.
 */
package app.document;

public class HyperlinkRun extends TextRun {
	String target;

	public HyperlinkRun() {
		this.runProps = "<w:rStyle w:val=\"Hyperlink\"/>";
		setUnderline();
		this.lineBreak = false;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public String toXml() {
		// Target and text are both escaped; a null value is printed as the word null, because
		// escapeXml returns null and string concatenation prints it that way.
		return "<w:hlink w:dest=\"" + escapeXml(this.target) + "\"><w:r "
				+ this.runAttrs + "><w:rPr>" + this.runProps + "</w:rPr>"
				+ (this.lineBreak ? "<w:br/>" : "")
				+ "<w:t xml:space=\"preserve\">" + escapeXml(this.text) + "</w:t></w:r>"
				+ "</w:hlink>";
	}

	/**
	 * TextRun's escaper is private and can't be reached from here, so this copy replaces each of
	 * the five XML special characters with its entity.
	 */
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
}
