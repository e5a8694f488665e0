package app.sheet;

import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

/** A pie or bar chart over a range of the sheet, with its editable title. */
public class SheetChart {
	static final byte PIE = 1, BAR = 2;
	final byte type;
	int startRow, startCol, endRow, endCol;
	Editable titleText = new SpannableStringBuilder("Tap to edit...");
	TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	Layout titleLayout;

	SheetChart(byte type, int startRow, int startCol, int endRow, int endCol) {
		this.type = type;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}
}
