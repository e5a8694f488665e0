package pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes a PDF of page images: each page is A4 wide, and the compressed bitmaps added to it are
 * stacked downwards from the header offset at the page's width. JPEG goes in as DCTDecode, any
 * other format is decoded and stored as deflated RGB.
 */
public class PdfWriter {
	/** Document info keys for the entries of setProperties' array (author, last author, title, subject, comments, application, created). */
	static final String[] INFO_KEYS = {"Author", null, "Title", "Subject", null, "Creator", null};
	final OutputStream out;
	long pos;
	/** File offset of each object; object n is at index n - 1 (1 is the catalog, 2 the page tree). */
	final ArrayList<Long> offsets = new ArrayList<Long>();
	final ArrayList<Integer> pages = new ArrayList<Integer>();
	final float scale, width, height, top;
	/** Drawing operators and image resources of the open page; null when no page is open. */
	StringBuilder content, images;
	float y;
	int info;

	public PdfWriter(File file, String paper, float headerOffset, float footerOffset, int unused1, int unused2, float pageWidth, float pageHeight) throws IOException {
		out = new BufferedOutputStream(new FileOutputStream(file));
		width = 595.28f;
		scale = width / pageWidth;
		height = pageHeight * scale;
		top = headerOffset * scale;
		offsets.add(0L);
		offsets.add(0L);
		put("%PDF-1.4\n");
	}

	public void newPage() throws IOException {
		endPage();
		content = new StringBuilder();
		images = new StringBuilder();
		y = top;
	}

	/** The header opens a new page. */
	public void addHeader(byte[] img) throws IOException {
		newPage();
		addBody(img);
	}

	public void addBody(byte[] img) throws IOException {
		if (content == null) newPage();
		boolean jpeg = img.length > 1 && img[0] == (byte) 0xFF && img[1] == (byte) 0xD8;
		byte[] data = img;
		int w, h;
		if (jpeg) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(img, 0, img.length, o);
			w = o.outWidth;
			h = o.outHeight;
		} else {
			Bitmap b = BitmapFactory.decodeByteArray(img, 0, img.length);
			w = b.getWidth();
			h = b.getHeight();
			int[] px = new int[w];
			byte[] rgb = new byte[w * 3];
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			for (int r = 0; r < h; r++) {
				b.getPixels(px, 0, w, 0, r, w, 1);
				for (int i = 0; i < w; i++) {
					// transparent parts show as white paper
					int a = px[i] >>> 24;
					for (int c = 0; c < 3; c++)
						rgb[i * 3 + c] = (byte) ((((px[i] >> (16 - 8 * c)) & 0xFF) * a + 255 * (255 - a)) / 255);
				}
				d.write(rgb);
			}
			d.close();
			b.recycle();
			data = z.toByteArray();
		}
		int n = begin();
		put("<</Type/XObject/Subtype/Image/Width " + w + "/Height " + h + "/ColorSpace/DeviceRGB/BitsPerComponent 8/Filter/"
				+ (jpeg ? "DCTDecode" : "FlateDecode") + "/Length " + data.length + ">>\nstream\n");
		out.write(data);
		pos += data.length;
		put("\nendstream\nendobj\n");
		float iw = w * scale, ih = h * scale;
		y += ih;
		images.append("/I").append(n).append(' ').append(n).append(" 0 R");
		content.append("q ").append(num(iw)).append(" 0 0 ").append(num(ih)).append(" 0 ").append(num(height - y)).append(" cm /I").append(n).append(" Do Q\n");
	}

	/** The document info from the entries named in INFO_KEYS. */
	public void setProperties(String[] props) throws IOException {
		if (props == null) return;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < INFO_KEYS.length && i < props.length; i++)
			if (INFO_KEYS[i] != null && props[i] != null && props[i].length() > 0) {
				b.append('/').append(INFO_KEYS[i]).append("<FEFF");
				for (char c : props[i].toCharArray()) b.append(String.format("%04X", (int) c));
				b.append('>');
			}
		info = begin();
		put("<<" + b + ">>\nendobj\n");
	}

	/** Ends the file; the file is closed also when writing its end fails. */
	public void close() throws IOException {
		try {
			endPage();
			offsets.set(0, pos);
			put("1 0 obj\n<</Type/Catalog/Pages 2 0 R>>\nendobj\n");
			offsets.set(1, pos);
			StringBuilder kids = new StringBuilder();
			for (int p : pages) kids.append(p).append(" 0 R ");
			put("2 0 obj\n<</Type/Pages/Count " + pages.size() + "/Kids[" + kids + "]>>\nendobj\n");
			long xref = pos;
			put("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
			for (long o : offsets) put(String.format(Locale.ROOT, "%010d 00000 n \n", o));
			put("trailer\n<</Size " + (offsets.size() + 1) + "/Root 1 0 R" + (info > 0 ? "/Info " + info + " 0 R" : "") + ">>\nstartxref\n" + xref + "\n%%EOF\n");
		} finally {
			out.close();
		}
	}

	void endPage() throws IOException {
		if (content == null) return;
		byte[] c = content.toString().getBytes("ISO-8859-1");
		int n = begin();
		put("<</Length " + c.length + ">>\nstream\n");
		out.write(c);
		pos += c.length;
		put("\nendstream\nendobj\n");
		pages.add(begin());
		put("<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + num(width) + " " + num(height) + "]/Resources<</XObject<<" + images + ">>>>/Contents " + n + " 0 R>>\nendobj\n");
		content = null;
	}

	/** Starts the next object and gives its number. */
	int begin() throws IOException {
		offsets.add(pos);
		put(offsets.size() + " 0 obj\n");
		return offsets.size();
	}

	void put(String s) throws IOException {
		byte[] b = s.getBytes("ISO-8859-1");
		out.write(b);
		pos += b.length;
	}

	static String num(float f) {
		return String.format(Locale.ROOT, "%.2f", f);
	}
}
