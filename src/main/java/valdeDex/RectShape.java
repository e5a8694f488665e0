/*
 * Draws and saves one preset shape. outline builds the Path for a kind inside the shape's bounds.
 * drawContent fills that path and, when lineWidth is above 0, strokes it with the same Paint.
 * encode writes a p:sp element whose a:prstGeom comes from preset, not kind. copy rebuilds the
 * shape from its bounds, then restores preset and both colours.
 */
package valdeDex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import valdeDex.xmlutil.Colors;
import valdeDex.xmlutil.Units;

/** A drawn shape: one of the 12 preset geometries (kind 1-12, 0 none), filled and outlined. */
public class RectShape extends Shape {

	/** The a:prstGeom names by kind. */
	public static final String[] PRESETS = {"", "rect", "roundRect", "ellipse", "triangle", "rtTriangle", "diamond",
			"parallelogram", "trapezoid", "pentagon", "hexagon", "star5", "rightArrow"};
	final Context context;
	/**
	 * Index into PRESETS and the case outline picks; the constructor throws for values outside 0
	 * to 12, and 0 gives an empty path, so nothing is drawn.
	 */
	byte kind;
	/** The geometry written back: PRESETS[kind], or the name read when this program does not draw it. */
	String preset;
	/** Outline width in px; 0 draws none. */
	short lineWidth;
	/**
	 * Opaque ARGB defaults, a fill and a darker outline; their alpha bytes are later multiplied by
	 * the shape's alpha.
	 */
	public int fillColor = 0xFF4F81BD, lineColor = 0xFF385D8A;
	/**
	 * One Paint serves the fill and the stroke pass, so each pass sets style, colour and alpha
	 * again.
	 */
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RectShape(Context context, int left, int top, int right, int bottom, byte kind, short lineWidth) {
		super(context, left, top, right, bottom);
		this.context = context;
		this.kind = kind;
		this.lineWidth = lineWidth;
		preset = PRESETS[kind];
	}

	/** The outline of preset kind within r. */
	public static Path outline(int kind, RectF r) {
		Path p = new Path();
		float l = r.left, t = r.top, w = r.width(), h = r.height(), cx = r.centerX(), cy = r.centerY();
		switch (kind) {
			case 1: p.addRect(r, Path.Direction.CW); break;
			// The corner radius is a sixth of the shorter side: a 120 by 60 box gets radius 10.
			case 2: p.addRoundRect(r, Math.min(w, h) / 6, Math.min(w, h) / 6, Path.Direction.CW); break;
			case 3: p.addOval(r, Path.Direction.CW); break;
			case 4: poly(p, cx, t, r.right, r.bottom, l, r.bottom); break;
			case 5: poly(p, l, t, r.right, r.bottom, l, r.bottom); break;
			case 6: poly(p, cx, t, r.right, cy, cx, r.bottom, l, cy); break;
			case 7: poly(p, l + w / 4, t, r.right, t, r.right - w / 4, r.bottom, l, r.bottom); break;
			case 8: poly(p, l + w / 4, t, r.right - w / 4, t, r.right, r.bottom, l, r.bottom); break;
			case 9: poly(p, cx, t, r.right, t + h * .38f, r.right - w * .19f, r.bottom, l + w * .19f, r.bottom, l, t + h * .38f); break;
			case 10: poly(p, l + w / 4, t, r.right - w / 4, t, r.right, cy, r.right - w / 4, r.bottom, l + w / 4, r.bottom, l, cy); break;
			case 11: {
				// Ten points alternate between the full half-size and 0.4 of it, 36 degrees apart
				// starting straight up, all moved down by 5% of the height.
				float[] pts = new float[20];
				for (int i = 0; i < 10; i++) {
					double a = Math.PI * i / 5 - Math.PI / 2;
					float k = i % 2 == 0 ? 1 : .4f;
					pts[2 * i] = cx + (float) Math.cos(a) * w / 2 * k;
					pts[2 * i + 1] = cy + (float) Math.sin(a) * h / 2 * k + h * .05f;
				}
				poly(p, pts);
				break;
			}
			// The shaft spans the middle half of the height up to two thirds of the width; the
			// head takes the last third, tip at the right centre.
			case 12: poly(p, l, t + h / 4, r.right - w / 3, t + h / 4, r.right - w / 3, t, r.right, cy, r.right - w / 3, r.bottom,
					r.right - w / 3, r.bottom - h / 4, l, r.bottom - h / 4); break;
			default: break;
		}
		return p;
	}

	/**
	 * Takes x, y pairs: moves to the first, draws lines to the rest, then closes; it needs at
	 * least one pair and an even count.
	 */
	static void poly(Path p, float... xy) {
		p.moveTo(xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) p.lineTo(xy[i], xy[i + 1]);
		p.close();
	}

	@Override
	public void drawContent(Canvas canvas) {
		Path path = outline(kind, bounds);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		// setColor replaces the alpha, so alpha is set after it as colour alpha times shape alpha
		// over 255: 255 and 128 give 128.
		paint.setAlpha(Color.alpha(fillColor) * alpha / 255);
		canvas.drawPath(path, paint);
		if (lineWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			paint.setColor(lineColor);
			paint.setAlpha(Color.alpha(lineColor) * alpha / 255);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public byte encode(ByteArrayOutputStream xml, ByteArrayOutputStream ref, int id) throws IOException {
		StringBuilder s = new StringBuilder("<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"" + preset + " " + id
				+ "\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr>");
		PptDocumentController.xfrm(s, this);
		// The line width goes out in EMU; a zero width writes a:noFill inside a:ln, so no outline
		// is saved.
		s.append("<a:prstGeom prst=\"").append(preset).append("\"><a:avLst/></a:prstGeom>").append(fill(fillColor, alpha))
				.append("<a:ln w=\"").append(Units.toEmu(lineWidth)).append("\">").append(lineWidth > 0 ? fill(lineColor, alpha) : "<a:noFill/>")
				.append("</a:ln></p:spPr></p:sp>");
		xml.write(s.toString().getBytes("UTF-8"));
		return 0;
	}

	/** An a:solidFill of the colour, its alpha times the shape's; a:noFill when it is clear. */
	static String fill(int color, int alpha) {
		// The effective alpha becomes thousandths of a percent for a:alpha: 128 gives
		// 128*100000/255 = 50196; 255 writes no a:alpha and 0 writes a:noFill.
		int a = Color.alpha(color) * alpha / 255;
		return a == 0 ? "<a:noFill/>" : "<a:solidFill><a:srgbClr val=\"" + Colors.toHex(color) + "\">"
				+ (a < 255 ? "<a:alpha val=\"" + a * 100000 / 255 + "\"/>" : "") + "</a:srgbClr></a:solidFill>";
	}

	@Override
	public void recycle() {
	}

	@Override
	public void finish() {
	}

	@Override
	protected Shape copy() {
		RectShape r = new RectShape(context, (int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom, kind, lineWidth);
		// The constructor resets preset to PRESETS[kind], so the name held here is copied back.
		r.preset = preset;
		r.fillColor = fillColor;
		r.lineColor = lineColor;
		return PptDocumentController.frame(this, r);
	}

	@Override
	public void dispose() {
	}
}
