package app.sheet;

import android.graphics.Point;

/** Cell references such as "A1" or "AB12" to grid positions and back. */
public class RefParser {
	/** The position of a reference: x the column, y the row, both from 0. Throws for anything else. */
	static Point parse(String ref) {
		ref = ref.toUpperCase();
		int i = 0, col = 0;
		while (i < ref.length() && ref.charAt(i) >= 'A' && ref.charAt(i) <= 'Z') col = col * 26 + ref.charAt(i++) - 'A' + 1;
		if (i == 0 || i == ref.length() || ref.charAt(i) == '0') throw new IllegalArgumentException(ref);
		for (int j = i; j < ref.length(); j++) if (!Character.isDigit(ref.charAt(j))) throw new IllegalArgumentException(ref);
		return new Point(col - 1, Integer.parseInt(ref.substring(i)) - 1);
	}

	/** The letters of a column from 0: 0 "A", 25 "Z", 26 "AA". */
	static String column(int col) {
		String s = "";
		for (col++; col > 0; col = (col - 1) / 26) s = (char) ('A' + (col - 1) % 26) + s;
		return s;
	}
}
