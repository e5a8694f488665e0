package sibling.android.Office;

import app.document.DocxReader;
import xml.XmlNode;

/** A comment: the span on the commented text, holding its id (the document's plus 1, so 0 is none) and text. */
public class comment {
    public byte id;
    public CharSequence text;

    public comment(XmlNode c, DocxReader reader, XmlNode rels) {
        this((byte) (Byte.parseByte(c.attr("w:id")) + 1), reader.noteText(c, rels));
    }

    public comment(byte id, CharSequence text) {
        this.id = id;
        this.text = text;
    }
}
