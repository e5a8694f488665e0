package valdeDex.xmlutil;

/** Colours as OOXML writes them: six hex digits RRGGBB, alpha apart. */
public class Colors {

	/** "RRGGBB" to an opaque colour. */
	public static int fromHex(String rrggbb) {
		return 0xFF000000 | Integer.parseInt(rrggbb.trim(), 16);
	}

	public static String toHex(int color) {
		String s = Integer.toHexString(color & 0xFFFFFF).toUpperCase();
		return "000000".substring(s.length()) + s;
	}

	/** "black" and "white" by name (the word writer leaves them out), other colours in hex. */
	public static String toName(int color) {
		return (color | 0xFF000000) == 0xFF000000 ? "black" : color == -1 ? "white" : toHex(color);
	}
}
