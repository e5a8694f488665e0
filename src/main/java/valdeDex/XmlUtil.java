package valdeDex;

import valdeDex.xmlutil.Colors;

/** Helpers of the XML writers. */
public class XmlUtil {

	public static class ColorConverter {
		/** A colour for a run's w:color or w:highlight: "white" by name, else RRGGBB ("000000" for black). */
		public static String toColorString(int color) {
			return color == -1 ? "white" : Colors.toHex(color);
		}
	}
}
