/*
 * A paragraph that carries list numbering. The constructor builds the list properties and the run
 * size once. toXml splices them into the paragraph properties around the alignment.
 */
package app.document;

public class ListParagraph extends XmlParagraph {
	private String listProps;

	public ListParagraph(String rsid, int listId, int level, int fontSize, int bulletFont, String sectionRsid) {
		super(rsid, sectionRsid);
		// bulletFont 230 selects Symbol, 231 selects Wingdings, and any other value selects
		// Default; fontSize is written unchanged into both size elements.
		this.listProps = ("<w:listPr><w:ilvl w:val=\"" + level + "\"/><w:ilfo w:val=\""
				+ listId + "\"/>"
				+ (bulletFont == 230 ? "<wx:font wx:val=\"Symbol\"/>" : bulletFont == 231 ? "<wx:font wx:val=\"Wingdings\"/>" : "<wx:font wx:val=\"Default\"/>")
				+ "</w:listPr>" + "<w:rPr><w:sz w:val=\""
				+ fontSize + "\"/><w:sz-cs w:val=\"" + fontSize + "\"/></w:rPr>");
	}

	@Override
	public String toXml() {
		if (!this.pageBreak) {
			// listProps is split at <w:rPr>. The listPr part comes before alignmentProps and the
			// run properties come after it, keeping the order inside w:pPr.
			String str = "<w:p wsp:rsidRDefault=\"" + this.rsid + "\" wsp:rsidR=\"" + this.rsid + "\"><w:pPr>" + this.styleProps + this.listProps.substring(0, this.listProps.indexOf("<w:rPr>")) + this.alignmentProps + this.listProps.substring(this.listProps.indexOf("<w:rPr>")) + "</w:pPr>\n";

			for (int i = 0; i < this.runs.size(); i++) {
				RunElement run = (RunElement) this.runs.get(i);
				str = str + run.toXml();
			}
			return str + "</w:p>";
		}
		// A page-break paragraph ignores its runs and its list properties.
		return "<w:p><w:r><w:br w:type=\"page\"/></w:r></w:p>";
	}
}
