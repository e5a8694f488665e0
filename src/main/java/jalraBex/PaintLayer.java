package jalraBex;

import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** One layer of the page. save writes its record (two type bytes first); load reads it after the type bytes. */
public interface PaintLayer {
	void prepare();
	void draw(Canvas canvas);
	void save(ByteArrayOutputStream savedata) throws IOException;
	void load(InputStream loaddata) throws IOException;
	void recycle();
	PaintLayer copy();
}
