/*
 * Parses small XML strings and checks how XmlDocument and XmlNode find elements by tag, by
 * zero-based index and by id attribute. It also checks how missing parts and text content are
 * read. Text keeps &amp;, &lt; and &gt; as written, while &quot; comes out as a plain quote.
 */
package xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlDocumentTest {
	/**
	 * Turns the string into UTF-8 bytes because XmlDocument reads from a stream.
	 */
	static XmlDocument parse(String s) throws Exception {
		return new XmlDocument(new ByteArrayInputStream(s.getBytes("UTF-8")));
	}

	@Test
	public void findsPartsByTagIdAndIndex() throws Exception {
		XmlDocument doc = parse("<?xml version=\"1.0\"?><w:document><w:body><w:p><w:r><w:t xml:space=\"preserve\">A &amp; B &lt;c&gt; &quot;d&quot;</w:t></w:r></w:p>"
				+ "<w:sectPr><w:headerReference w:type=\"even\" r:id=\"rId1\"/><w:headerReference w:type=\"default\" r:id=\"rId2\"/></w:sectPr></w:body></w:document>");
		XmlNode sectPr = doc.getElement("w:body").child("w:sectPr");
		// The index counts from zero, so 1 picks the second headerReference, which carries rId2.
		assertEquals("rId2", sectPr.child("w:headerReference", 1).attr("r:id"));
		// Index 2 is one past the last match and gives null instead of an error.
		assertNull(sectPr.child("w:headerReference", 2));
		// An attribute the element lacks reads as null.
		assertNull(sectPr.child("w:headerReference").attr("w:none"));
		// text keeps the entities DocxReader decodes itself
		assertEquals("A &amp; B &lt;c&gt; \"d\"", doc.root.findDescendant("w:t").text);
		// Children keep document order, so the body's first child is the paragraph and not sectPr.
		assertEquals("w:p", doc.getElement("w:body").children.get(0).name);

		XmlNode rels = parse("<Relationships><Relationship Id=\"rId1\" Target=\"header1.xml\"/><Relationship Id=\"rId2\" Target=\"header2.xml\"/></Relationships>").root;
		// childWithId matches the Id attribute here and the w:styleId attribute on styles below.
		assertEquals("header2.xml", rels.childWithId("Relationship", "rId2").attr("Target"));
		XmlNode styles = parse("<w:styles><w:style w:styleId=\"Title\"/><w:style w:styleId=\"Heading1\"><w:pPr/></w:style></w:styles>").root;
		assertNotNull(styles.childWithId("w:style", "Heading1").child("w:pPr"));
		// An id that no child carries gives null.
		assertNull(styles.childWithId("w:style", "Missing"));
	}
}
