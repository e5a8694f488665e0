/*
 * Holds a slide text box as one styled SpannableStringBuilder per paragraph inside a TextLayouts,
 * and converts it to and from DrawingML. read walks a p:txBody and turns run properties into
 * character spans. It turns paragraph properties (alignment, margin, bullets, numbering) into
 * spans over the whole paragraph. encode and writeParagraph walk the same spans back into a:p, a:r
 * and a:br elements, and each linked run adds a hyperlink relationship to ref. drawContent places
 * the layouts inside the bounds, inset on every side and moved down by anchor.
 */
package valdeDex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sibling.android.Office.typeFaceSpan;
import valdeDex.xmlutil.Colors;
import valdeDex.xmlutil.Units;
import xml.XmlNode;

/** A text box: a p:sp with a p:txBody, its paragraphs held in a TextLayouts. */
public class TextBoxShape extends Shape {

	/** The text editor's typing and spell threads have started (see PptTextEditor.loadLayouts). */
	public static boolean ready;
	/**
	 * Gap in px between the bounds and the text on each side. The 95250 EMU insets that encode
	 * writes equal 10 px at 9525 EMU per px.
	 */
	static final int INSET = 10;
	static final String[] ANCHORS = {"t", "ctr", "b"}, NUMBERS = {"arabicPeriod", "arabicParenR", "alphaLcPeriod", "alphaUcPeriod"};
	public TextLayouts layouts = new TextLayouts();
	/** Vertical place of the text: 0 top, 1 center, 2 bottom. */
	byte anchor;
	final Context context;

	/**
	 * Starts with one empty paragraph at the bounds width less both insets, because TextLayouts
	 * reads its first layout for width and its last for height.
	 */
	public TextBoxShape(Context context, int left, int top, int right, int bottom) {
		super(context, left, top, right, bottom);
		this.context = context;
		layouts.add(new SpannableStringBuilder(), right - left - 2 * INSET);
	}

	@Override
	public void setState(byte state) {
		anchor = state;
		EditorToolbar.toolbar.document.dirty = false;
		EditorToolbar.toolbar.invalidate();
	}

	/** Where the first paragraph's top lies on the slide. */
	public float textTop() {
		// This is the spare height inside the insets, and anchor 0, 1 or 2 takes none, half or all
		// of it. Example: a height of 200 with text of 80 leaves room 100, so anchor 1 puts the
		// text at top+10+50. Text taller than the box gives negative room and starts at top+10.
		float room = bounds.height() - 2 * INSET - layouts.height();
		return bounds.top + INSET + (room > 0 ? room * anchor / 2 : 0);
	}

	@Override
	public void drawContent(Canvas canvas) {
		// Layouts are rebuilt only while no text is being edited and the box width has changed.
		// update then refreshes the paragraph offsets before drawing.
		if (!editingText && layouts.width() != (int) bounds.width() - 2 * INSET) layouts.relayout((int) bounds.width() - 2 * INSET);
		layouts.update();
		int saved = canvas.save();
		if (translucent) canvas.saveLayerAlpha(bounds, alpha);
		canvas.translate(bounds.left + INSET, textTop());
		layouts.draw(canvas);
		canvas.restoreToCount(saved);
	}

	/**
	 * Fills the paragraphs from a p:txBody; rels gives hyperlink targets by relationship id, styles the
	 * a:lvl1pPr the paragraphs inherit from, nearest first.
	 */
	void read(XmlNode body, Map<String, String> rels, List<XmlNode> styles) {
		int width = layouts.width();
		layouts = new TextLayouts();
		// Zero-based position inside a run of consecutive numbered paragraphs.
		short number = 0;
		for (XmlNode p : body.children) {
			if (!p.name.equals("a:p")) continue;
			SpannableStringBuilder text = new SpannableStringBuilder();
			// The paragraph's own a:pPr goes first, then the inherited styles, so the nearest
			// value wins.
			ArrayList<XmlNode> chain = new ArrayList<XmlNode>(styles);
			if (p.child("a:pPr") != null) chain.add(0, p.child("a:pPr"));
			XmlNode size = null;
			for (XmlNode c : chain)
				if (size == null && c.child("a:defRPr") != null && c.child("a:defRPr").attr("sz") != null) size = c.child("a:defRPr");
			for (XmlNode r : p.children) {
				// A line break stays in the same paragraph as a newline; writeParagraph turns it
				// back into a:br.
				if (r.name.equals("a:br")) text.append('\n');
				if (!r.name.equals("a:r") && !r.name.equals("a:fld")) continue;
				int start = text.length();
				XmlNode t = r.child("a:t"), rp = r.child("a:rPr");
				text.append(t == null ? "" : PptDocumentController.unescape(t.text));
				// The chain's default size is spanned only when the run has no sz of its own, so
				// it never sits under an explicit size.
				if (size != null && (rp == null || rp.attr("sz") == null)) readRun(size, text, start, rels);
				if (rp != null && text.length() > start) readRun(rp, text, start, rels);
			}
			// Example: three numbered paragraphs get numbers 0, 1 and 2 (labels 1. 2. 3.). A
			// paragraph that is not numbered sets the next one back to 0.
			number = readParagraph(chain, text, number) ? (short) (number + 1) : 0;
			layouts.add(text, width);
		}
		// An empty body still yields one empty paragraph, because width and height need a layout.
		if (layouts.layouts.isEmpty()) layouts.add(new SpannableStringBuilder(), width);
	}

	static void readRun(XmlNode rp, SpannableStringBuilder text, int start, Map<String, String> rels) {
		int end = text.length();
		if ("1".equals(rp.attr("b")) || "true".equals(rp.attr("b"))) span(text, new StyleSpan(Typeface.BOLD), start, end);
		if ("1".equals(rp.attr("i")) || "true".equals(rp.attr("i"))) span(text, new StyleSpan(Typeface.ITALIC), start, end);
		if (rp.attr("u") != null && !"none".equals(rp.attr("u"))) span(text, new UnderlineSpan(), start, end);
		if (rp.attr("strike") != null && !"noStrike".equals(rp.attr("strike"))) span(text, new StrikethroughSpan(), start, end);
		// sz is in hundredths of a point and is divided by 75 to give pixels: sz 1800 gives 24 px.
		// The integer division drops the remainder, so 1050 gives 14.
		if (rp.attr("sz") != null) span(text, new AbsoluteSizeSpan(Integer.parseInt(rp.attr("sz")) / 75), start, end);
		String base = rp.attr("baseline");
		if (base != null && !base.equals("0")) span(text, base.startsWith("-") ? new SubscriptSpan() : new SuperscriptSpan(), start, end);
		XmlNode c = rp.child("a:solidFill");
		if (c != null && PptDocumentController.color(c, 0) != 0) span(text, new ForegroundColorSpan(PptDocumentController.color(c, 0)), start, end);
		// Typeface names beginning with + are skipped; any other name is looked up as name.ttf.
		if ((c = rp.child("a:latin")) != null && c.attr("typeface") != null && !c.attr("typeface").startsWith("+")) {
			try {
				span(text, new typeFaceSpan(c.attr("typeface") + ".ttf"), start, end);
			} catch (Throwable e) {
				// a font this device does not have: the run keeps the default face
			}
		}
		if ((c = rp.child("a:hlinkClick")) != null && rels.get(c.attr("r:id")) != null) span(text, new URLSpan(rels.get(c.attr("r:id"))), start, end);
	}

	/** The first value of an attribute along a chain of a:pPr/a:lvl1pPr, or null. */
	static String inherited(List<XmlNode> chain, String name) {
		for (XmlNode c : chain)
			if (c.attr(name) != null) return c.attr(name);
		return null;
	}

	/** Alignment, indent and list of a paragraph from its a:pPr and the styles after it; true when it is a numbered list paragraph. */
	static boolean readParagraph(List<XmlNode> chain, SpannableStringBuilder text, short number) {
		String algn = inherited(chain, "algn");
		if ("ctr".equals(algn) || "r".equals(algn))
			para(text, new AlignmentSpan.Standard("ctr".equals(algn) ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_OPPOSITE));
		// marL is in EMU and becomes whole px at 9525 per px, so 457200 gives 48; an absent marL
		// gives 0.
		int margin = Units.toPx(inherited(chain, "marL"));
		XmlNode pp = null;
		// The first chain node holding any bullet element decides, so a paragraph's own a:buNone
		// overrides a bullet from its style.
		for (XmlNode c : chain)
			if (pp == null && (c.child("a:buChar") != null || c.child("a:buAutoNum") != null || c.child("a:buNone") != null)) pp = c;
		XmlNode bu = pp == null ? null : pp.child("a:buChar"), num = pp == null ? null : pp.child("a:buAutoNum");
		AbsoluteSizeSpan[] sizes = text.getSpans(0, 0, AbsoluteSizeSpan.class);
		// The mark's size comes from a size span touching offset 0, or 20 px when there is none.
		int size = sizes.length > 0 ? sizes[0].getSize() : 20;
		if (bu != null) {
			// A char found in BULLETS maps to styles 100 to 102 with bullet ' ', so label() draws
			// the stock glyph. Any other char keeps style 100 and is drawn as it is. An empty char
			// becomes ' ', which is not in BULLETS, so it shows the first stock bullet.
			char b = bu.attr("char").isEmpty() ? ' ' : bu.attr("char").charAt(0);
			int style = pptListSpan.BULLETS.indexOf(b);
			// Without a positive marL the list is indented 30 px.
			para(text, new pptListSpan((short) (margin > 0 ? margin : 30), 0xFF000000, (byte) (100 + Math.max(0, style)), null, null, size, style < 0 ? b : ' ', (short) 0));
		} else if (num != null) {
			// An auto-number type missing from NUMBERS falls back to style 103, arabic with a
			// period.
			int style = java.util.Arrays.asList(NUMBERS).indexOf(num.attr("type"));
			para(text, new pptListSpan((short) (margin > 0 ? margin : 30), 0xFF000000, (byte) (103 + Math.max(0, style)), null, null, size, ' ', number));
			return true;
		} else if (margin > 0) {
			para(text, new LeadingMarginSpan.Standard(margin));
		}
		return false;
	}

	/**
	 * Exclusive at both ends, so text typed at the edge of a run does not take on its style.
	 */
	static void span(SpannableStringBuilder text, Object span, int start, int end) {
		text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	static void para(SpannableStringBuilder text, Object span) {
		// Inclusive at both ends, so the paragraph span grows with text typed at either end.
		text.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	}

	@Override
	public byte encode(ByteArrayOutputStream xml, ByteArrayOutputStream ref, int id) throws IOException {
		StringBuilder s = new StringBuilder("<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"TextBox " + id
				+ "\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr>");
		PptDocumentController.xfrm(s, this);
		s.append("<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom><a:noFill/></p:spPr><p:txBody><a:bodyPr wrap=\"square\" lIns=\"95250\" tIns=\"95250\" rIns=\"95250\" bIns=\"95250\" anchor=\"")
				.append(ANCHORS[anchor]).append("\"><a:noAutofit/></a:bodyPr><a:lstStyle/>");
		// Hyperlinks written so far across all paragraphs. Each paragraph is given this count so
		// relationship ids do not repeat inside this shape.
		byte links = 0;
		for (int i = 0; i < layouts.layouts.size(); i++)
			links += writeParagraph(s, ref, layouts.text(i), id, links);
		xml.write(s.append("</p:txBody></p:sp>").toString().getBytes("UTF-8"));
		return links;
	}

	/** One a:p with its runs; returns how many hyperlink relationships it wrote into ref. */
	byte writeParagraph(StringBuilder s, ByteArrayOutputStream ref, SpannableStringBuilder text, int id, byte links) throws IOException {
		s.append("<a:p><a:pPr");
		AlignmentSpan.Standard[] al = text.getSpans(0, text.length(), AlignmentSpan.Standard.class);
		if (al.length > 0 && al[0].getAlignment() != Layout.Alignment.ALIGN_NORMAL)
			s.append(" algn=\"").append(al[0].getAlignment() == Layout.Alignment.ALIGN_CENTER ? "ctr" : "r").append('"');
		pptListSpan[] list = text.getSpans(0, text.length(), pptListSpan.class);
		LeadingMarginSpan.Standard[] margin = text.getSpans(0, text.length(), LeadingMarginSpan.Standard.class);
		if (list.length > 0) {
			pptListSpan l = list[0];
			// A negative indent equal to marL hangs the first line at the margin. Example: an
			// indent of 30 px writes marL 285750 and indent -285750.
			s.append(" marL=\"").append(Units.toEmu(l.indent)).append("\" indent=\"-").append(Units.toEmu(l.indent)).append("\">");
			if (l.style < 103) s.append("<a:buChar char=\"").append(PptDocumentController.escape(l.label())).append("\"/>");
			else s.append("<a:buAutoNum type=\"").append(NUMBERS[Math.min(3, l.style - 103)]).append("\"/>");
			s.append("</a:pPr>");
		} else {
			if (margin.length > 0) s.append(" marL=\"").append(Units.toEmu(margin[0].getLeadingMargin(true))).append('"');
			s.append("><a:buNone/></a:pPr>");
		}
		byte written = 0;
		for (int i = 0, next; i < text.length(); i = next) {
			// Each pass covers the stretch up to the next change in any character span, so every
			// piece has one fixed set of properties.
			next = text.nextSpanTransition(i, text.length(), CharacterStyle.class);
			StringBuilder pr = new StringBuilder("<a:rPr lang=\"en-US\"");
			String fill = "", face = "", link = "";
			for (CharacterStyle c : text.getSpans(i, next, CharacterStyle.class)) {
				if (c instanceof StyleSpan) {
					int st = ((StyleSpan) c).getStyle();
					if ((st & Typeface.BOLD) != 0) pr.append(" b=\"1\"");
					if ((st & Typeface.ITALIC) != 0) pr.append(" i=\"1\"");
				} else if (c instanceof UnderlineSpan) pr.append(" u=\"sng\"");
				else if (c instanceof StrikethroughSpan) pr.append(" strike=\"sngStrike\"");
				else if (c instanceof AbsoluteSizeSpan) pr.append(" sz=\"").append(Math.max(100, ((AbsoluteSizeSpan) c).getSize() * 75)).append('"');
				else if (c instanceof SuperscriptSpan) pr.append(" baseline=\"30000\"");
				else if (c instanceof SubscriptSpan) pr.append(" baseline=\"-25000\"");
				else if (c instanceof ForegroundColorSpan) fill = "<a:solidFill><a:srgbClr val=\"" + Colors.toHex(((ForegroundColorSpan) c).getForegroundColor()) + "\"/></a:solidFill>";
				else if (c instanceof typeFaceSpan) face = "<a:latin typeface=\"" + PptDocumentController.escape(((typeFaceSpan) c).fontFile.replace(".ttf", "")) + "\"/>";
				else if (c instanceof URLSpan && link.isEmpty()) {
					// Only the first URLSpan of a piece is linked. Ids take the form rId, shape
					// id, L, count, so the third link of shape 4 is rId4L2.
					String rid = "rId" + id + "L" + (links + written++);
					ref.write(("<Relationship Id=\"" + rid + "\" Type=\"" + PptDocumentController.REL + "hyperlink\" Target=\""
							+ PptDocumentController.escape(((URLSpan) c).getURL()) + "\" TargetMode=\"External\"/>").getBytes("UTF-8"));
					link = "<a:hlinkClick r:id=\"" + rid + "\"/>";
				}
			}
			String props = pr.append(" dirty=\"0\">").append(fill).append(face).append(link).append("</a:rPr>").toString();
			// The -1 limit keeps trailing empty strings, so ab followed by a newline gives ab and
			// an empty string. That writes a run for ab and then a break, and empty lines write
			// only the break.
			String[] lines = text.subSequence(i, next).toString().split("\n", -1);
			for (int k = 0; k < lines.length; k++) {
				if (k > 0) s.append("<a:br>").append(props).append("</a:br>");
				if (!lines[k].isEmpty()) s.append("<a:r>").append(props).append("<a:t>").append(PptDocumentController.escape(lines[k])).append("</a:t></a:r>");
			}
		}
		s.append("<a:endParaRPr lang=\"en-US\" dirty=\"0\"/></a:p>");
		return written;
	}

	@Override
	public void recycle() {
	}

	@Override
	public void finish() {
	}

	@Override
	protected Shape copy() {
		TextBoxShape e = new TextBoxShape(context, (int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
		e.layouts = layouts.copy();
		e.anchor = anchor;
		return PptDocumentController.frame(this, e);
	}

	@Override
	public void dispose() {
		layouts = null;
	}
}
