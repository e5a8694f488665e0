package valdeDex;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/** Paints for slide backgrounds. */
class PaintFactory {

	/** A vertical gradient from the first stop (first colour) down to the second. */
	static Paint create(GradientBackground g) {
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, g.firstStop, 0, g.secondStop, g.firstColor, g.secondColor, Shader.TileMode.CLAMP));
		return paint;
	}
}
