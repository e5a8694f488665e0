package app.document;

import android.graphics.Point;
import android.text.SpannableStringBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;

import sibling.android.Office.EditorActivity;
import sibling.android.Office.LayoutConstants;
import sibling.android.Office.TableBlock;
import sibling.android.Office.TableSpan;
import sibling.android.Office.comment;
import sibling.android.Office.endnote;
import sibling.android.Office.footnote;
import sibling.android.Office.listSpan;
import xml.XmlDocument;
import xml.XmlNode;

/** Reads Word 2003 XML (w:wordDocument), the format BodyWriter writes; throws on any other input. */
public class FallbackReader implements PartReader {
	XmlNode root, styles, sectPr;
	ArrayList images = new ArrayList();
	/** The id of the comment range being read; 0 is none. */
	byte commentId;

	public FallbackReader(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			root = new XmlDocument(in).root;
		} finally {
			in.close();
		}
		if (root == null || !root.name.equals("w:wordDocument") || root.child("w:body") == null) {
			throw new IllegalArgumentException("not Word 2003 XML: " + file);
		}
		styles = root.child("w:styles");
		for (XmlNode n = root.child("w:body"); n != null; n = last(n)) {
			if (n.child("w:sectPr") != null) {
				sectPr = n.child("w:sectPr");
			}
		}
	}

	/** The last wx:sect or wx:sub-section child, where the body's final sectPr sits. */
	static XmlNode last(XmlNode n) {
		XmlNode found = null;
		for (XmlNode c : n.children) {
			if (c.name.startsWith("wx:")) {
				found = c;
			}
		}
		return found;
	}

	static String decode(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	static float twips(XmlNode el, String attr) {
		try {
			return Float.parseFloat(el.attr(attr)) / 1440f;
		} catch (Throwable e) {
			return 0;
		}
	}

	/** Paragraph and run properties (pPr, rPr, a style's) onto s. */
	void format(XmlNode pr, TextStyle s) {
		if (pr == null) {
			return;
		}
		float scale = EditorActivity.instance.metrics.scale;
		XmlNode el = pr.child("w:rStyle") != null ? pr.child("w:rStyle") : pr.child("w:pStyle");
		if (el != null && styles != null && (el = styles.childWithId("w:style", el.attr("w:val"))) != null) {
			format(el.child("w:pPr"), s);
			format(el.child("w:rPr"), s);
		}
		s.bold = DocxReader.flag(pr.child("w:b"), s.bold);
		s.italic = DocxReader.flag(pr.child("w:i"), s.italic);
		s.underline = DocxReader.flag(pr.child("w:u"), s.underline);
		s.strikethrough = DocxReader.flag(pr.child("w:strike"), s.strikethrough);
		if ((el = pr.child("w:sz")) != null) {
			// half-points: 144 an inch
			s.fontSize = (short) (twips(el, "w:val") * 10f * scale);
		}
		if ((el = pr.child("w:color")) != null && !"auto".equals(el.attr("w:val"))) {
			s.textColor = TextStyle.colorByName(el.attr("w:val"));
		}
		if ((el = pr.child("w:highlight")) != null) {
			s.backgroundColor = TextStyle.colorByNameAlt(el.attr("w:val"));
		}
		if ((el = pr.child("w:vertAlign")) != null) {
			s.superscript = "superscript".equals(el.attr("w:val"));
			s.subscript = "subscript".equals(el.attr("w:val"));
		}
		if ((el = pr.child("w:rFonts")) != null && el.attr("w:ascii") != null) {
			s.fontName = el.attr("w:ascii");
		}
		if ((el = pr.child("w:jc")) != null) {
			s.alignment = TextStyle.alignmentFromName(el.attr("w:val"));
		}
		if ((el = pr.child("w:ind")) != null) {
			s.leftIndent = twips(el, "w:left");
		}
		if ((el = pr.child("w:spacing")) != null && el.attr("w:after") != null) {
			s.spaceAfter = twips(el, "w:after") * scale;
		}
		if ((el = pr.child("w:listPr")) != null) {
			// ListParagraph names the bullet font: Symbol and Wingdings are bullets, others numbers
			s.listItem = true;
			String font = el.child("wx:font") == null ? "" : el.child("wx:font").attr("wx:val");
			s.listType = (short) (font.equals("Symbol") ? 101 : font.equals("Wingdings") ? 102 : 100);
		}
		format(pr.child("w:rPr"), s);
	}

	/** A paragraph's runs, each a TextStyle; an empty paragraph gives one empty run. */
	ArrayList paragraph(XmlNode p) {
		TextStyle para = new TextStyle();
		para.reset();
		// a run of the default size has no w:sz (TextRun.setFontSize leaves it out)
		para.fontSize = (short) (LayoutConstants.DEFAULT_FONT_SIZE / 144f * EditorActivity.instance.metrics.scale);
		format(p.child("w:pPr"), para);
		ArrayList out = new ArrayList();
		runs(p, para, out, null);
		if (out.isEmpty()) {
			TextStyle s = new TextStyle(para);
			s.text = "";
			out.add(s);
		}
		return out;
	}

	void runs(XmlNode parent, TextStyle para, ArrayList out, String link) {
		for (XmlNode c : parent.children) {
			String type = c.attr("w:type");
			if (c.name.equals("w:r")) {
				run(c, para, out, link);
			} else if (c.name.equals("w:hlink")) {
				runs(c, para, out, c.attr("w:dest"));
			} else if (c.name.equals("w:fldSimple")) {
				field(c.attr("w:instr"), para, out);
				runs(c, para, out, link);
			} else if (c.name.equals("aml:annotation")) {
				if ("Word.Comment.Start".equals(type)) {
					commentId = (byte) (Byte.parseByte(c.attr("aml:id")) + 1);
				} else if ("Word.Comment.End".equals(type)) {
					commentId = 0;
				} else if ("Word.Insertion".equals(type)) {
					runs(c, para, out, link);
				}
			} else if (!c.name.equals("w:pPr")) {
				runs(c, para, out, link);
			}
		}
	}

	/** A PAGE or NUMPAGES field gives the marker item DocxReader gives ("MERGEFORMAT" or "NUMPAGES"). */
	static void field(String instr, TextStyle para, ArrayList out) {
		instr = instr == null ? "" : instr.trim();
		if (instr.startsWith("PAGE") || instr.startsWith("NUMPAGES")) {
			TextStyle s = new TextStyle(para);
			s.text = instr.startsWith("NUMPAGES") ? "NUMPAGES" : "MERGEFORMAT";
			out.add(s);
		}
	}

	void run(XmlNode r, TextStyle para, ArrayList out, String link) {
		TextStyle s = new TextStyle(para);
		s.text = "";
		s.linkUrl = link;
		s.commentId = commentId;
		format(r.child("w:rPr"), s);
		for (XmlNode c : r.children) {
			String n = c.name;
			if (n.equals("w:t")) {
				s.text += decode(c.text);
			} else if (n.equals("w:tab")) {
				s.text += "\t";
			} else if (n.equals("w:br")) {
				if ("page".equals(c.attr("w:type"))) {
					s.pageBreak = true;
				} else {
					s.text += "\n";
				}
			} else if (n.equals("w:instrText")) {
				field(decode(c.text), para, out);
			} else if (n.equals("w:footnote")) {
				footnotes.put(s.footnoteKey = (byte) (footnotes.size() + 1), new footnote(text(c)));
				s.text += footnotes.size();
			} else if (n.equals("w:endnote")) {
				endnotes.put(s.endnoteKey = (byte) (endnotes.size() + 1), new endnote(text(c)));
				s.text += listSpan.numberLabel(endnotes.size());
			} else if (n.equals("aml:annotation") && "Word.Comment".equals(c.attr("w:type"))) {
				// counted from 1 as DocxReader does
				byte id = (byte) (Byte.parseByte(c.attr("aml:id")) + 1);
				comments.put(id, new comment(id, text(c.findDescendant("aml:content"))));
			} else if (n.equals("w:pict") && c.findDescendant("w:binData") != null) {
				images.add(Base64.getMimeDecoder().decode(c.findDescendant("w:binData").text.trim()));
				s.offset = new Point(images.size() - 1, images.size() - 1);
				s.picture = true;
			}
		}
		out.add(s);
	}

	/** A note's or comment's paragraphs as one text. */
	SpannableStringBuilder text(XmlNode note) {
		SpannableStringBuilder b = new SpannableStringBuilder();
		for (XmlNode p : note.children) {
			if (p.name.equals("w:p")) {
				if (b.length() > 0) {
					b.append('\n');
				}
				b.append(TextStyle.toText(paragraph(p)));
			}
		}
		return b;
	}

	void blocks(XmlNode parent, ArrayList blocks) {
		for (XmlNode c : parent.children) {
			if (c.name.equals("w:p")) {
				blocks.add(paragraph(c));
			} else if (c.name.equals("w:tbl")) {
				blocks.add(new TableSpan(new TableBlock(c, this::paragraph, EditorActivity.instance.metrics.tableLayout)));
			} else if (c.name.startsWith("wx:")) {
				blocks(c, blocks);
			}
		}
	}

	@Override
	public ArrayList getTextAndSpans() {
		ArrayList blocks = new ArrayList();
		blocks(root.child("w:body"), blocks);
		return blocks;
	}

	/** The odd-page (default) header or footer of the last section, its runs in one list; null when none. */
	ArrayList part(String tag) {
		XmlNode part = null;
		for (int i = 0; sectPr != null && sectPr.child(tag, i) != null; i++) {
			if (part == null || "odd".equals(sectPr.child(tag, i).attr("w:type"))) {
				part = sectPr.child(tag, i);
			}
		}
		if (part == null) {
			return null;
		}
		ArrayList out = new ArrayList();
		for (XmlNode p : part.children) {
			if (p.name.equals("w:p")) {
				out.addAll(paragraph(p));
			}
		}
		return out;
	}

	@Override
	public ArrayList getheader() {
		return part("w:hdr");
	}

	@Override
	public ArrayList getfooter() {
		return part("w:ftr");
	}

	@Override
	public float[] getMargins() {
		float[] m = new float[8];
		if (sectPr != null) {
			XmlNode el = sectPr.child("w:pgMar");
			if (el != null) {
				m[0] = twips(el, "w:left");
				m[1] = twips(el, "w:top");
				m[2] = twips(el, "w:right");
				m[3] = twips(el, "w:bottom");
			}
			if ((el = sectPr.child("w:pgSz")) != null) {
				m[4] = twips(el, "w:w");
				m[5] = twips(el, "w:h");
			}
			m[6] = 1f;
			if ((el = sectPr.child("w:cols")) != null) {
				m[7] = twips(el, "w:space");
			}
		}
		return m;
	}

	@Override
	public String[] getDocumentProp() {
		String[] tags = {"o:Author", "o:LastAuthor", "o:Title", "o:Subject", "o:Description", null, "o:Created"};
		String[] props = new String[7];
		XmlNode info = root.child("o:DocumentProperties");
		for (int i = 0; i < 7; i++) {
			XmlNode el = info == null || tags[i] == null ? null : info.child(tags[i]);
			props[i] = el != null ? decode(el.text) : i == 5 ? "Word" : "";
		}
		return props;
	}

	@Override
	public String getBg() {
		XmlNode el = root.findDescendant("w:background");
		return el == null || el.attr("w:bgcolor") == null ? null : el.attr("w:bgcolor").replace("#", "");
	}

	@Override
	public byte[] getImageBytes(int x, int y) {
		return x < images.size() ? (byte[]) images.get(x) : null;
	}

	@Override
	public float pictureWidth(int paraIndex) {
		return 0;
	}

	@Override
	public float pictureHeight(int paraIndex) {
		return 0;
	}

	@Override
	public void clearCaches() {
		root = styles = sectPr = null;
		images = null;
	}
}
