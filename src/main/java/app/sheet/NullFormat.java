/*
 * A Format that yields nothing: formatting returns null, and parsing returns null without moving
 * the position.
 */
package app.sheet;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

class NullFormat extends Format {
    final CellFormat outer;

    NullFormat(CellFormat cellformat) {
        outer = cellformat;
    }

    public StringBuffer format(Object obj1, StringBuffer stringbuffer, FieldPosition fieldposition) {
        return null;
    }

    /**
     * Because the ParsePosition index stays unchanged, Format.parseObject(String) treats this as a
     * failure and throws ParseException.
     */
    public Object parseObject(String s, ParsePosition parseposition) {
        return null;
    }
}
