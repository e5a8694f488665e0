package app.sheet;

import java.text.Format;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.DataFormatter;

/** Turns a cell's value and formatIndex into the text the grid shows. */
public class CellFormat {
	static final Pattern NUMBER = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	final DataFormatter formatter = new DataFormatter();
	/** The text format "@": the value is shown as it is. */
	final Format text = new NullFormat(this);

	static String display(String value, short formatIndex) {
		if (StaticState.format == null) StaticState.format = new CellFormat();
		return StaticState.format.format(value, formatIndex);
	}

	static boolean isNumber(String value) {
		return value != null && NUMBER.matcher(value).matches();
	}

	/** A double as Excel shows it in General: 5 rather than 5.0. */
	static String number(double d) {
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
	}

	Format formatOf(short formatIndex) {
		return formatIndex == 49 ? text : null;
	}

	String format(String value, short formatIndex) {
		if (value == null || formatOf(formatIndex) == text || !isNumber(value)) return value;
		String pattern = BuiltinFormats.getBuiltinFormat(formatIndex);
		try {
			return formatter.formatRawCellContents(Double.parseDouble(value), formatIndex, pattern == null ? "General" : pattern);
		} catch (RuntimeException e) {
			return value;
		}
	}
}
