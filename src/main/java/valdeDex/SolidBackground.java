package valdeDex;

import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import valdeDex.xmlutil.Colors;
import xml.XmlNode;

public class SolidBackground implements Background {

	public int color;

	public SolidBackground() {

	}

	public SolidBackground(int color) {
		this.color = color;
	}

	/**
	 * The first child's val attribute (a:srgbClr) is read as a hex colour. Any failure, such as a
	 * missing child or a scheme colour, falls back to white.
	 */
	public SolidBackground(XmlNode xml) {
		try {
			color = Colors.fromHex(xml.children.get(0).attr("val"));
		} catch (Throwable t) {
			t.printStackTrace();
			color = Color.WHITE;
		}
	}

	@Override
	public void prepare() {

	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(color);
	}

	@Override
	public void writeXml(ByteArrayOutputStream xml) throws IOException {
		// The colour is written as an sRGB fill with an empty effect list.
		xml.write(("<p:bg><p:bgPr><a:solidFill><a:srgbClr val=\""
				+ Colors.toHex(color)
				+ "\"/></a:solidFill>"
				+ "<a:effectLst/>"
				+ "</p:bgPr></p:bg>").getBytes());
	}

	@Override
	public void recycle() {
	}

	@Override
	public void release() {
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public Background copy() {
		return new SolidBackground(color);
	}
}
