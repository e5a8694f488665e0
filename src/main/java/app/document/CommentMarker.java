/*
 * Writes one of three comment fragments to a zip stream: a run that holds a comment reference, or
 * the start or the end of a comment's range, each tagged with the comment id.
 */
package app.document;

import app.docx.table.Exportable;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class CommentMarker implements Exportable {
	final String rsid;
	private final byte commentId;
	private final boolean rangeStart;

	public CommentMarker(byte commentId, boolean rangeStart, String rsid) {
		this.commentId = commentId;
		this.rangeStart = rangeStart;
		this.rsid = rsid;
	}

	@Override
	public void write(ZipOutputStream stream) throws IOException {
		byte[] bytes;
		// A non-null rsid takes precedence and rangeStart is then ignored. For example, id 3 with
		// a null rsid and rangeStart false writes a commentRangeEnd with id 3.
		if (this.rsid != null) {
			bytes = ("<w:r w:rsidR=\"" + this.rsid
					+ "\"><w:rPr></w:rPr><w:commentReference w:id=\""
					+ this.commentId + "\"/></w:r>").getBytes();
			stream.write(bytes, 0, bytes.length);
		} else if (this.rangeStart) {
			bytes = ("<w:commentRangeStart w:id=\""
					+ this.commentId + "\"/>").getBytes();
			stream.write(bytes, 0, bytes.length);
		} else {
			bytes = ("<w:commentRangeEnd w:id=\""
					+ this.commentId + "\"/>").getBytes();
			stream.write(bytes, 0, bytes.length);
		}
	}
}
