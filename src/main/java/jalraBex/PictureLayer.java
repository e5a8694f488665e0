/*
 * Holds a bitmap placed at x, y and draws it on the page canvas when one is set. save writes a
 * record of the bytes 0 and 1, then a length, then x, y and the PNG bytes. load starts by reading
 * that length as a big-endian int, so the stream must be just past the two tag bytes when it is
 * called.
 */
package jalraBex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** A picture at x, y on the page: an opened .png/.jpg or a pasted area. Record 0,1 + length + x, y and the PNG. */
class PictureLayer implements PaintLayer {
	Bitmap bitmap;
	int x, y;

	PictureLayer() {
	}

	PictureLayer(Bitmap bitmap, int x, int y) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
	}

	public void prepare() {
	}

	public void draw(Canvas canvas) {
		if (bitmap != null) canvas.drawBitmap(bitmap, x, y, null);
	}

	public void save(ByteArrayOutputStream savedata) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		savedata.write(0);
		savedata.write(1);
		// The length counts x and y, 4 bytes each as load reads them, plus the PNG; for example, a
		// 1000-byte PNG gives 1008.
		savedata.write(ByteCodec.toBytes(png.size() + 8));
		savedata.write(ByteCodec.toBytes(x));
		savedata.write(ByteCodec.toBytes(y));
		png.writeTo(savedata);
	}

	public void load(InputStream loaddata) throws IOException {
		DataInputStream in = new DataInputStream(loaddata);
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		x = ByteBuffer.wrap(body, 0, 4).getInt();
		y = ByteBuffer.wrap(body, 4, 4).getInt();
		bitmap = BitmapFactory.decodeByteArray(body, 8, body.length - 8);
		// decodeByteArray answers null for bytes it cannot decode, so a bad body fails the load
		// instead of leaving a layer with no bitmap.
		if (bitmap == null) throw new IOException("Invalid picture layer");
	}

	public void recycle() {
		bitmap = null;
	}

	public PaintLayer copy() {
		// The copy shares the same Bitmap object with this layer.
		return new PictureLayer(bitmap, x, y);
	}
}
