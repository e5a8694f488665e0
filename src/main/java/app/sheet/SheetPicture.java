package app.sheet;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A picture placed over the cells from (col1,row1) to (col2,row2). */
public class SheetPicture {
	Bitmap bitmap;
	/** The encoded image (PNG or JPEG) as it is read or written. */
	byte[] data;
	short col1, row1, col2, row2;

	SheetPicture(Bitmap bitmap, short col1, short row1, short col2, short row2) {
		this.bitmap = bitmap;
		this.col1 = col1;
		this.row1 = row1;
		this.col2 = col2;
		this.row2 = row2;
	}

	SheetPicture(byte[] data, short col1, short row1, short col2, short row2) {
		this(BitmapFactory.decodeByteArray(data, 0, data.length), col1, row1, col2, row2);
		this.data = data;
	}

	byte[] data() {
		if (data == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			data = out.toByteArray();
		}
		return data;
	}
}
