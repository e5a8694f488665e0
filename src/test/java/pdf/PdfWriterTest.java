/*
 * Writes a PDF to a temp file with PdfWriter, then checks the page count, image filters and
 * document properties in the raw output, read as ISO-8859-1 so that each byte maps to one
 * character.
 */
package pdf;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfWriterTest {
	static byte[] image(int h, Bitmap.CompressFormat format) {
		// A solid blue bitmap 400 pixels wide and h high, compressed at quality 90.
		Bitmap b = Bitmap.createBitmap(400, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(format, 90, out);
		return out.toByteArray();
	}

	@Test
	public void headerStartsEachPage() throws Exception {
		File f = File.createTempFile("out", ".pdf");
		f.deleteOnExit();
		PdfWriter w = new PdfWriter(f, "A4", 20, 20, 0, 0, 400, 650);
		// Each pass starts a page with a header; together with the explicit newPage, the test
		// expects three pages.
		for (int p = 0; p < 2; p++) {
			w.addHeader(image(50, Bitmap.CompressFormat.JPEG));
			w.addBody(image(400, Bitmap.CompressFormat.PNG));
			w.addBody(image(50, Bitmap.CompressFormat.PNG));
		}
		w.newPage();
		w.addBody(image(500, Bitmap.CompressFormat.JPEG));
		w.setProperties(new String[] {"Ann", "", "Q", null, "", "Word", ""});
		w.close();
		String pdf = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		assertTrue(pdf.contains("/Type/Pages/Count 3/"));
		// The test expects three DCTDecode filters for the three JPEG images and four FlateDecode
		// filters alongside the four PNG images.
		assertEquals(3, pdf.split("/DCTDecode").length - 1);
		assertEquals(4, pdf.split("/FlateDecode").length - 1);
		// Null and empty properties are left out; the rest are written as hex strings of UTF-16BE
		// text after the FEFF byte order mark.
		assertTrue(pdf.contains("/Author<FEFF0041006E006E>/Title<FEFF0051>/Creator<FEFF0057006F00720064>>>"));
	}
}
