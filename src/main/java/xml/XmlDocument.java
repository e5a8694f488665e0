package xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One XML part read into a tree of XmlNode. Element text is kept entity-encoded (&amp; &lt; &gt;),
 * because its readers decode it themselves.
 */
public class XmlDocument {
	public XmlNode root;

	public XmlDocument(InputStream in) throws Exception {
		XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
		p.setInput(in, null);
		ArrayList<XmlNode> open = new ArrayList<XmlNode>();
		for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG) {
				XmlNode n = new XmlNode(p.getName(), new String[p.getAttributeCount() * 2]);
				for (int i = 0; i < p.getAttributeCount(); i++) {
					n.attrs[2 * i] = p.getAttributeName(i);
					n.attrs[2 * i + 1] = p.getAttributeValue(i);
				}
				if (open.isEmpty()) root = n;
				else open.get(open.size() - 1).children.add(n);
				open.add(n);
			} else if (e == XmlPullParser.END_TAG) {
				open.remove(open.size() - 1);
			} else if (e == XmlPullParser.TEXT && !open.isEmpty()) {
				open.get(open.size() - 1).text += p.getText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			}
		}
	}

	/** The first element with this tag, depth first, the root included. */
	public XmlNode getElement(String tag) {
		return root.name.equals(tag) ? root : root.findDescendant(tag);
	}
}
