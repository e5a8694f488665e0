/*
 * Builds one section of the body. Runs are added in order, header and footer XML is built from
 * styled text items, and writeTo emits the runs followed by the section properties. Page size and
 * margins are static, so all Sections share them. Each constructor call resets them to 12240 by
 * 15840 twips (8.5 by 11 inches) with 1440-twip margins, so setMargins only takes effect if called
 * after the last Section is created. The header and footer builders group items into paragraphs
 * and turn link, field and picture items into matching runs that carry the item formatting.
 */
package app.document;

import android.graphics.Color;
import java.io.PrintWriter;
import java.util.ArrayList;

public class Section {
	/**
	 * Shared by all sections and measured in twips.
	 */
	static int pageWidth;
	static int pageHeight;
	static int marginLeft;
	static int marginBottom;
	static int marginRight;
	static int marginTop;
	ArrayList runs;
	String headerXml = "";
	String footerXml = "";
	/**
	 * Supplies new rsids and records the fonts used by runs.
	 */
	app.docx.table.RelationRegistry context;
	String sectionId;
	String rsid;

	public Section(String rsid, app.docx.table.RelationRegistry context) {
		this.rsid = rsid;
		this.runs = new ArrayList();
		this.context = context;
		// A fresh rsid, separate from the one passed in, written as rsidSect.
		this.sectionId = context.newRsid();
		pageWidth = 12240;
		pageHeight = 15840;
		marginLeft = 1440;
		marginBottom = 1440;
		marginRight = 1440;
		marginTop = 1440;
	}

	// values are in inches; 1440 twips per inch
	public static void setMargins(float[] margins) {
		// Array order is left, top, right and bottom margins, then page width and height. Example:
		// 0.75 inch gives (int)(0.75 * 1440) = 1080; any fraction of a twip is cut off.
		marginLeft = ((int) (margins[0] * 1440.0F));
		marginTop = ((int) (margins[1] * 1440.0F));
		marginRight = ((int) (margins[2] * 1440.0F));
		marginBottom = ((int) (margins[3] * 1440.0F));
		pageWidth = ((int) (margins[4] * 1440.0F));
		pageHeight = ((int) (margins[5] * 1440.0F));
	}

	public void addRun(RunElement runelement) {
		this.runs.add(runelement);
	}

	public void writeTo(PrintWriter writer) {
		writer.println("<wx:sect>");
		for (int i = 0; i < this.runs.size(); i++) {
			RunElement element = (RunElement) this.runs.get(i);
			writer.println(element.toXml());
		}

		// The header and footer XML built earlier is inserted here, or empty strings if neither
		// builder ran; the header and footer distances are fixed at 720 twips.
		writer.println(new StringBuilder().append("<w:sectPr wsp:rsidR=\"").append(this.rsid).append("\" wsp:rsidRPr=\"").append(this.rsid).append("\" wsp:rsidSect=\"").append(this.sectionId).append("\">").append(this.headerXml).append(this.footerXml)
				.append("<w:pgSz w:w=\"").append(pageWidth).append("\" w:h=\"").append(pageHeight).append("\"/>")
				.append("<w:pgMar w:gutter=\"0\" w:footer=\"720\" w:header=\"720\"").append(" w:left=\"").append(marginLeft)
				.append("\" w:bottom=\"").append(marginBottom).append("\"").append(" w:right=\"").append(marginRight).append("\"")
				.append(" w:top=\"").append(marginTop).append("\"/>")
				.append("<w:cols w:space=\"720\"/><w:docGrid w:line-pitch=\"360\"/></w:sectPr></wx:sect>").toString());
	}

	/**
	 * The inner loop shares i with the outer loop, so each paragraph consumes items until one
	 * whose text holds a blank line, and the outer i++ then moves past it. alignment is never
	 * reset, so the first nonzero alignment found applies to that paragraph and all later ones.
	 */
	public void buildHeader(ArrayList items, PartReader partReader) {
		this.headerXml = "<w:hdr w:type=\"odd\">";
		short alignment = 0;
		ArrayList paragraphs = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			// Each paragraph gets the section rsid plus a new rsid from the context.
			XmlParagraph paragraph = new XmlParagraph(this.rsid, this.context.newRsid());
			paragraphs.add(paragraph);
			paragraph.setStyle("Header");
			// a paragraph ends with the item whose text holds a blank line
			for (; i < items.size(); i++) {
				TextStyle style = (TextStyle) items.get(i);
				// Null text becomes empty text so that the contains checks below cannot throw.
				if (style.text == null) style.text = "";
				TextRun run;
				if (style.linkUrl != null) {
					run = new HyperlinkRun();
					((HyperlinkRun) run).setTarget(style.linkUrl);
				} else if (style.text.contains("HYPERLINK")) {
					// the quoted target is in the field code, the shown text in the next item
					run = new HyperlinkRun();
					((HyperlinkRun) run).setTarget(style.text.substring(style.text.indexOf("\"") + 1, style.text.indexOf("\"", style.text.indexOf("\"") + 1)));
					// The next item supplies the display text and the formatting; if the HYPERLINK
					// item is the last one, get throws IndexOutOfBoundsException.
					i++;
					style = (TextStyle) items.get(i);
					run.setText(style.text);
				} else if ((style.text.contains("\\*")) || (style.text.contains("MERGEFORMAT"))) {
					// The field code stays in the FieldRun; the following item supplies the
					// formatting and the blank-line check, and its text is set on the FieldRun
					// below.
					run = new FieldRun(style.text, this.rsid, this.sectionId);
					i++;
					style = (TextStyle) items.get(i);
				} else if (style.picture) {
					// A picture is fetched by its offset and given a fixed 100 by 100 size.
					run = new PictureRun();
					((PictureRun) run).setImage(partReader.getImageBytes(style.offset.x, style.offset.y));
					((PictureRun) run).setSize(100.0F, 100.0F);
				} else {
					run = new TextRun();
				}
				if (style.bold) run.setBold();
				if (style.italic) run.setItalic();
				if (style.underline) run.setUnderline();
				// A backgroundColor of -1 adds no highlight, and a textColor of Color.BLACK adds no
				// color.
				if (style.backgroundColor != -1)
					run.setHighlight(TextStyle.colorName(style.backgroundColor));
				// A hyperlink is always colored BLUE, overriding its textColor.
				if ((run instanceof HyperlinkRun))
					run.setColor("BLUE");
				else if (style.textColor != Color.BLACK)
					run.setColor(valdeDex.xmlutil.Colors.toHex(style.textColor));
				if (style.strikethrough) run.setStrike();
				// A positive size is multiplied by 144, divided by the display scale and rounded;
				// for example, 20 at scale 120 gives 24. A non-positive size passes the default,
				// which setFontSize does not write.
				run.setFontSize(style.fontSize > 0 ? Math.round(style.fontSize * 144f / sibling.android.Office.EditorActivity.instance.metrics.scale) : sibling.android.Office.LayoutConstants.DEFAULT_FONT_SIZE);
				if ((style.fontName != null) && (!style.fontName.equals("default"))) {
					this.context.addFont(style.fontName);
					run.setFontName(style.fontName);
				}
				if (alignment == 0) {
					alignment = style.alignment;
				}
				// Example: "a\nb\n\n" gives a run "a" and a copy with a break and "b", then ends
				// the paragraph. List item text only has its newlines dropped.
				if ((!style.listItem) && (style.text.replaceAll("\n\n", "").contains("\n"))) {
					// each further line becomes its own run starting with a line break
					String str = style.text.replaceAll("\n\n", "");
					// Searching from 1 leaves a lone leading newline to the check below, which turns
					// it into a break; with further lines, it ends an empty first run, so the next
					// line starts with a break.
					while (str.indexOf('\n', 1) > 0) {
						run.setText(str.substring(0, str.indexOf('\n')));
						str = str.substring(str.indexOf('\n') + 1);
						paragraph.addRun(run);
						run = run.copy();
						run.setLineBreak();
					}
					if (str.indexOf('\n') == 0) {
						run.setLineBreak();
						str = str.replaceAll("\n", "");
					}
					run.setText(str.replaceAll("\n", ""));
					paragraph.addRun(run);
				} else {
					run.setText(style.text.replaceAll("\n", ""));
					paragraph.addRun(run);
				}
				// The original text is checked here, so the item that ends the paragraph still
				// gets its own runs added first.
				if (style.text.contains("\n\n")) {
					break;
				}
			}
			paragraph.setAlignment(alignment);
		}
		for (int i = 0; i < paragraphs.size(); i++) {
			// The paragraph XML is joined in order inside the odd-page header element.
			this.headerXml += ((RunElement) paragraphs.get(i)).toXml();
		}
		this.headerXml += "</w:hdr>";
	}

	/**
	 * Groups items the same way as buildHeader, with two differences: a field run is recognized
	 * only by \* and not by MERGEFORMAT alone, and a hyperlink keeps its textColor instead of
	 * being forced blue.
	 */
	public void buildFooter(ArrayList items, PartReader partReader) {
		this.footerXml = "<w:ftr w:type=\"odd\">";
		short alignment = 0;
		ArrayList paragraphs = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			XmlParagraph paragraph = new XmlParagraph(this.rsid, this.context.newRsid());
			paragraphs.add(paragraph);
			paragraph.setStyle("Footer");
			for (; i < items.size(); i++) {
				TextStyle style = (TextStyle) items.get(i);
				if (style.text == null) style.text = "";
				TextRun run;
				if (style.linkUrl != null) {
					run = new HyperlinkRun();
					((HyperlinkRun) run).setTarget(style.linkUrl);
				} else if (style.text.contains("HYPERLINK")) {
					run = new HyperlinkRun();
					((HyperlinkRun) run).setTarget(style.text.substring(style.text.indexOf("\"") + 1, style.text.indexOf("\"", style.text.indexOf("\"") + 1)));
					i++;
					style = (TextStyle) items.get(i);
					run.setText(style.text);
				} else if (style.text.contains("\\*")) {
					run = new FieldRun(style.text, this.rsid, this.sectionId);
					i++;
					style = (TextStyle) items.get(i);
				} else if (style.picture) {
					run = new PictureRun();
					((PictureRun) run).setImage(partReader.getImageBytes(style.offset.x, style.offset.y));
					((PictureRun) run).setSize(100.0F, 100.0F);
				} else {
					run = new TextRun();
				}
				if (style.bold) run.setBold();
				if (style.italic) run.setItalic();
				if (style.underline) run.setUnderline();
				if (style.backgroundColor != -1)
					run.setHighlight(TextStyle.colorName(style.backgroundColor));
				if (style.textColor != Color.BLACK)
					run.setColor(valdeDex.xmlutil.Colors.toHex(style.textColor));
				if (style.strikethrough) run.setStrike();
				run.setFontSize(style.fontSize > 0 ? Math.round(style.fontSize * 144f / sibling.android.Office.EditorActivity.instance.metrics.scale) : sibling.android.Office.LayoutConstants.DEFAULT_FONT_SIZE);
				if ((style.fontName != null) && (!style.fontName.equals("default"))) {
					this.context.addFont(style.fontName);
					run.setFontName(style.fontName);
				}
				if (alignment == 0) {
					alignment = style.alignment;
				}
				if ((!style.listItem) && (style.text.replaceAll("\n\n", "").contains("\n"))) {
					String str = style.text.replaceAll("\n\n", "");
					while (str.indexOf('\n', 1) > 0) {
						run.setText(str.substring(0, str.indexOf('\n')));
						str = str.substring(str.indexOf('\n') + 1);
						paragraph.addRun(run);
						run = run.copy();
						run.setLineBreak();
					}
					if (str.indexOf('\n') == 0) {
						run.setLineBreak();
						str = str.replaceAll("\n", "");
					}
					run.setText(str.replaceAll("\n", ""));
					paragraph.addRun(run);
				} else {
					run.setText(style.text.replaceAll("\n", ""));
					paragraph.addRun(run);
				}
				if (style.text.contains("\n\n")) {
					break;
				}
			}
			paragraph.setAlignment(alignment);
		}
		for (int i = 0; i < paragraphs.size(); i++) {
			this.footerXml += ((XmlParagraph) paragraphs.get(i)).toXml();
		}
		this.footerXml += "</w:ftr>";
	}
}
