package app.document;

import java.util.ArrayList;

/** A Word 2003 XML paragraph: style, alignment and runs; a page-break paragraph writes only the break. */
public class XmlParagraph implements RunElement {
	public boolean pageBreak;
	String rsid, sectionRsid, styleProps = "", alignmentProps = "";
	ArrayList runs = new ArrayList();

	public XmlParagraph(String rsid, String sectionRsid) {
		this.rsid = rsid;
		this.sectionRsid = sectionRsid;
	}

	public void setStyle(String style) {
		this.styleProps = "<w:pStyle w:val=\"" + style + "\"/>";
	}

	public void addRun(RunElement run) {
		this.runs.add(run);
	}

	/** 60 center, 62 right, anything else left. */
	public void setAlignment(short code) {
		this.alignmentProps = "<w:jc w:val=\"" + (code == 60 ? "center" : code == 62 ? "right" : "left") + "\"/>";
	}

	@Override
	public String toXml() {
		if (this.pageBreak)
			return "<w:p><w:r><w:br w:type=\"page\"/></w:r></w:p>";
		StringBuilder s = new StringBuilder("<w:p wsp:rsidR=\"" + this.rsid + "\" wsp:rsidRDefault=\"" + this.sectionRsid + "\"><w:pPr>" + this.styleProps + this.alignmentProps + "</w:pPr>");
		for (Object run : this.runs)
			s.append(((RunElement) run).toXml());
		return s.append("</w:p>").toString();
	}
}
