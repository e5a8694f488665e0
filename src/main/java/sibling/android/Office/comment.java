package sibling.android.Office;

import app.document.DocxReader;
import xml.XmlNode;

/** A comment: the span on the commented text, holding the comment's id and text. */
public class comment {
    public byte id;
    public CharSequence text;

    public comment(XmlNode c, DocxReader reader, XmlNode rels) {
        this(Byte.parseByte(c.attr("w:id")), reader.noteText(c, rels));
    }

    public comment(byte id, CharSequence text) {
        this.id = id;
        this.text = text;
    }
}
