package app.sheet;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The link of one formula cell to the cells its formula reads, so that a change to one of those
 * cells tells which formulas to recalculate. References to other sheets are kept with their sheet.
 */
public class SheetLinker {
	static final Pattern REF = Pattern.compile(
			"(?<![\\w.])(?:('(?:[^']|'')+'|[A-Za-z_][\\w.]*)!)?\\$?([A-Z]{1,3})\\$?(\\d+)(?::\\$?([A-Z]{1,3})\\$?(\\d+))?(?![\\w(])");
	final short row, column;
	final String formula;
	/** Each area read: first row, first column, last row, last column (from 0). */
	final ArrayList<int[]> areas = new ArrayList<>();
	/** The sheet of each area, null for the formula's own sheet. */
	final ArrayList<String> sheets = new ArrayList<>();

	SheetLinker(short row, short column, String formula) {
		this.row = row;
		this.column = column;
		this.formula = formula;
		// text in quotes is no reference
		Matcher m = REF.matcher(formula.replaceAll("\"[^\"]*\"", "\"\""));
		while (m.find()) {
			try {
				android.graphics.Point a = RefParser.parse(m.group(2) + m.group(3));
				android.graphics.Point b = m.group(4) == null ? a : RefParser.parse(m.group(4) + m.group(5));
				areas.add(new int[] {Math.min(a.y, b.y), Math.min(a.x, b.x), Math.max(a.y, b.y), Math.max(a.x, b.x)});
				String s = m.group(1);
				sheets.add(s == null ? null : s.startsWith("'") ? s.substring(1, s.length() - 1).replace("''", "'") : s);
			} catch (RuntimeException e) {
			}
		}
	}

	/** Clips the areas to a sheet of rowCount rows and columnCount columns. */
	void setBounds(short rowCount, short columnCount) {
		for (int[] a : areas) {
			a[2] = Math.min(a[2], rowCount - 1);
			a[3] = Math.min(a[3], columnCount - 1);
		}
	}

	/** Whether the formula reads the cell at row, col of sheet (null: the formula's own sheet). */
	boolean dependsOn(String sheet, int row, int col) {
		for (int i = 0; i < areas.size(); i++) {
			int[] a = areas.get(i);
			String s = sheets.get(i);
			if ((s == null ? sheet == null : s.equalsIgnoreCase(sheet)) && row >= a[0] && row <= a[2] && col >= a[1] && col <= a[3]) return true;
		}
		return false;
	}
}
