package app.docx.table;

import java.io.IOException;
import java.util.zip.ZipOutputStream;

/** A part of a .docx that writes its own XML into the package's open entry. */
public interface Exportable {
	void write(ZipOutputStream zout) throws IOException;
}
