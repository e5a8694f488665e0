package app.document;

/** A piece of a Word 2003 XML body: a paragraph or a run. */
public interface RunElement {
	String toXml();
}
