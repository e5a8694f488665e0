package valdeDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A picture on a slide (p:pic); data holds the image file's bytes, written back as its media part. */
public class PictureShape extends Shape {

	final Context context;
	public final byte[] data;
	Bitmap bitmap;
	final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public PictureShape(Context context, int left, int top, int right, int bottom, byte[] data) {
		super(context, left, top, right, bottom);
		this.context = context;
		this.data = data;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The file type of data: png, jpeg, gif or bmp. */
	public String type() {
		int b = data.length > 1 ? data[0] & 0xFF : 0;
		return b == 0xFF ? "jpeg" : b == 'G' ? "gif" : b == 'B' ? "bmp" : "png";
	}

	@Override
	public void drawContent(Canvas canvas) {
		if (bitmap == null) return;
		paint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, null, bounds, paint);
	}

	@Override
	public byte encode(ByteArrayOutputStream xml, ByteArrayOutputStream ref, int id) throws IOException {
		ref.write(("<Relationship Id=\"rId" + id + "\" Type=\"" + PptDocumentController.REL + "image\" Target=\"../media/"
				+ PptDocumentController.instance.addMedia(this) + "\"/>").getBytes("UTF-8"));
		StringBuilder s = new StringBuilder("<p:pic><p:nvPicPr><p:cNvPr id=\"" + id + "\" name=\"Picture " + id
				+ "\"/><p:cNvPicPr><a:picLocks noChangeAspect=\"1\"/></p:cNvPicPr><p:nvPr/></p:nvPicPr><p:blipFill><a:blip r:embed=\"rId" + id + "\">"
				+ (alpha < 255 ? "<a:alphaModFix amt=\"" + alpha * 100000 / 255 + "\"/>" : "")
				+ "</a:blip><a:stretch><a:fillRect/></a:stretch></p:blipFill><p:spPr>");
		PptDocumentController.xfrm(s, this);
		xml.write(s.append("<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr></p:pic>").toString().getBytes("UTF-8"));
		return 1;
	}

	@Override
	public void recycle() {
		if (bitmap != null) bitmap.recycle();
		bitmap = null;
	}

	@Override
	public void finish() {
	}

	@Override
	protected Shape copy() {
		return PptDocumentController.frame(this, new PictureShape(context, (int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom, data));
	}

	@Override
	public void dispose() {
		recycle();
	}
}
