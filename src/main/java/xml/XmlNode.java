package xml;

import java.util.ArrayList;

/** An XML element: tag name, attributes, child elements and its own text. */
public class XmlNode {
	/** Attributes that name an element in the parts of a .docx (rels, styles, numbering, notes). */
	static final String[] ID_ATTRS = {"Id", "w:styleId", "w:numId", "w:abstractNumId", "w:id"};
	public final String name;
	public String text = "";
	public ArrayList<XmlNode> children = new ArrayList<XmlNode>();
	final String[] attrs;

	XmlNode(String name, String[] attrs) {
		this.name = name;
		this.attrs = attrs;
	}

	/** The attribute's value, or null. */
	public String attr(String key) {
		for (int i = 0; i < attrs.length; i += 2)
			if (attrs[i].equals(key)) return attrs[i + 1];
		return null;
	}

	public XmlNode child(String tag) {
		return child(tag, 0);
	}

	/** The index-th child (from 0) with this tag, or null. */
	public XmlNode child(String tag, int index) {
		for (XmlNode c : children)
			if (c.name.equals(tag) && index-- == 0) return c;
		return null;
	}

	/** The child with this tag whose id attribute (see ID_ATTRS) equals id. */
	public XmlNode childWithId(String tag, String id) {
		for (XmlNode c : children)
			if (c.name.equals(tag))
				for (String k : ID_ATTRS)
					if (id.equals(c.attr(k))) return c;
		return null;
	}

	/** The first element below this one with this tag, depth first. */
	public XmlNode findDescendant(String tag) {
		for (XmlNode c : children) {
			XmlNode d = c.name.equals(tag) ? c : c.findDescendant(tag);
			if (d != null) return d;
		}
		return null;
	}
}
