package app.document;

import java.util.Base64;

/** A picture run: the image's bytes inline (w:binData) shown width x height points. */
public class PictureRun extends TextRun {
	String data = "";
	float width, height;

	public void setImage(byte[] image) {
		this.data = image == null ? "" : Base64.getEncoder().encodeToString(image);
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toXml() {
		String name = "wordml://" + Integer.toHexString(this.data.hashCode()) + ".png";
		return "<w:r " + this.runAttrs + "><w:pict><w:binData w:name=\"" + name + "\">" + this.data + "</w:binData><v:shape style=\"width:"
				+ this.width + "pt;height:" + this.height + "pt\"><v:imagedata src=\"" + name + "\"/></v:shape></w:pict></w:r>";
	}
}
