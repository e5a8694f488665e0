package sibling.android.Office;

import app.document.DocxReader;
import app.document.PartReader;
import xml.XmlNode;

/** An endnote: the span on its label in the text, holding the note's text. */
public class endnote {
    public byte id;
    public CharSequence text;

    public endnote(XmlNode note, DocxReader reader, XmlNode rels) {
        this(reader.noteText(note, rels));
    }

    /** Numbered next, after the endnotes already read. */
    public endnote(CharSequence text) {
        this.text = text;
        id = (byte) (PartReader.endnotes.size() + 1);
    }
}
