package app.document;

/** A simple field (PAGE, NUMPAGES, ...) showing the run's text as its last value. */
public class FieldRun extends TextRun {
	final String fieldCode;

	public FieldRun(String fieldCode, String rsid, String sectionId) {
		this.fieldCode = fieldCode.trim().replace("\"", "&quot;");
		this.runAttrs = "wsp:rsidR=\"" + rsid + "\"";
	}

	@Override
	public String toXml() {
		return "<w:fldSimple w:instr=\"" + this.fieldCode + "\">" + super.toXml() + "</w:fldSimple>";
	}
}
