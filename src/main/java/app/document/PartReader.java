/*
 * Contract for a reader that supplies body text spans, header and footer items, picture sizes and
 * bytes, margins, background and document properties.
 */
package app.document;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract interface PartReader {
	public abstract float pictureWidth(int paraIndex);

	public abstract byte[] getImageBytes(int x, int y);

	public abstract float[] getMargins();

	public abstract float pictureHeight(int paraIndex);

	public abstract void clearCaches();

	public abstract String getBg();

	public abstract String[] getDocumentProp();

	public abstract ArrayList getTextAndSpans();

	public abstract ArrayList getfooter();

	public abstract ArrayList getheader();

	/**
	 * Interface fields are implicitly public, static and final, so every implementation shares
	 * these three tables, though their contents can still change.
	 */
	static Hashtable comments = new Hashtable();
	static Hashtable footnotes = new Hashtable();
	static Hashtable endnotes = new Hashtable();
}
