package valdeDex;

import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Interface which defines background management.
 *
 * Implementations are SolidBackground and GradientBackground.
 *
 */
public interface Background {

	// Prepares the background for drawing.
	void prepare();

	// Draws a background color or gradient.
	void draw(Canvas canvas);

	/**
	 *
	 * @param xml
	 * @throws IOException
	 */
	void writeXml(ByteArrayOutputStream xml) throws IOException;

	// Recycles the drawable
	void recycle();

	// Releases resources.
	void release();

	// Creates a deep copy.
	Background copy();
}
