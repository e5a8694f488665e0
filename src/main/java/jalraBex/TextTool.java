/*
 * A multi-line EditText whose current character style applies to new typing and can also restyle a
 * selection. On each text change it marks the panel's document unsaved and redraws the page when
 * this tool is the document's editor. It then covers the inserted characters with one span for
 * each style attribute that is not the default. The selection methods remove matching spans in the
 * range, keep the pieces outside it, and add a new span when the style is being set.
 */
package jalraBex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import sibling.android.Office.SpellChecker;
import sibling.android.Office.typeFaceSpan;

/**
 * The text tool: the page's text, typed here and drawn on the page. Its character style (codes 0-3
 * bold, italic, underline, strike on, 4-7 off) goes to new typing, or with the Sel methods to the
 * selection.
 */
public class TextTool extends EditText {
	/**
	 * selectionMode tracks whether the selection is non-empty and is kept by onSelectionChanged;
	 * the four flags hold the style for new typing.
	 */
	boolean selectionMode, bold, italic, underline, strikethrough;
	final short defaultTextSize = 22;
	short textSize = defaultTextSize;
	/**
	 * A highlightColor of 0 means no highlight, so no background span is added.
	 */
	int textColor = Color.BLACK, highlightColor;
	String fontFile = "Default";
	/** The spell checker, null until loaded. */
	volatile SpellChecker spellChecker;
	/** The tool's text, the same object as getText(). */
	Spannable text;

	public TextTool(Context context) {
		super(context);
		setSingleLine(false);
		setHint("Text for the page");
	}

	@Override
	protected void onTextChanged(CharSequence s, int start, int before, int after) {
		super.onTextChanged(s, start, before, after);
		// The span methods use this cached editable; it stays null until the first change.
		if (s instanceof Spannable) text = (Spannable) s;
		PaintPanel panel = PaintPanel.instance;
		if (panel != null && panel.paintView != null && panel.document.editor == this) {
			panel.document.saved = false;
			panel.paintView.invalidate();
		}
		// Deletions, where after is 0, get no spans. fontFile is null only while the superclass
		// constructor runs, before field initializers, so calls made from there are skipped.
		if (after <= 0 || text == null || fontFile == null) return;
		// For example, typing "ab" at 3 gives start 3 and after 2, so the spans cover [3, 5).
		int end = start + after;
		// Exclusive-exclusive spans do not grow when typing continues at their edges, so each
		// insertion gets its own spans.
		if (bold) text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (italic) text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (underline) text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (strikethrough) text.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Black text and the default size get no span.
		if (textColor != Color.BLACK) text.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (textSize != defaultTextSize) text.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (highlightColor != 0) text.setSpan(new BackgroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (!fontFile.equals("Default")) text.setSpan(new typeFaceSpan(fontFile), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	protected void onSelectionChanged(int start, int end) {
		super.onSelectionChanged(start, end);
		selectionMode = start != end;
	}

	void applyStyle(int code) {
		boolean on = code < 4;
		// code % 4 picks the attribute and code < 4 turns it on; for example, 6 turns underline
		// off.
		switch (code % 4) {
			case 0: bold = on; break;
			case 1: italic = on; break;
			case 2: underline = on; break;
			default: strikethrough = on;
		}
	}

	void applySelectionStyle(int code) {
		int s = getSelectionStart(), e = getSelectionEnd();
		// The span is built even for codes 4-7 because clear uses it to find spans of the same
		// kind.
		Object span = code % 4 == 0 ? new StyleSpan(Typeface.BOLD) : code % 4 == 1 ? new StyleSpan(Typeface.ITALIC) : code % 4 == 2 ? new UnderlineSpan() : new StrikethroughSpan();
		clear(span, s, e);
		// Codes 4-7 only clear the range.
		if (code < 4) text.setSpan(span, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		invalidate();
	}

	/** Takes spans of the kind of like off [s, e), keeping their parts outside it. */
	private void clear(Object like, int s, int e) {
		if (s >= e) return;
		for (Object o : text.getSpans(s, e, like.getClass())) {
			// getSpans by class returns every StyleSpan, so bold and italic are told apart by
			// getStyle.
			if (o instanceof StyleSpan && ((StyleSpan) o).getStyle() != ((StyleSpan) like).getStyle()) continue;
			int a = text.getSpanStart(o), b = text.getSpanEnd(o);
			text.removeSpan(o);
			// The original object keeps the left piece, and the right piece gets a new one because
			// a span can sit at only one range. For example, bold on [2, 10) cleared over [4, 6)
			// leaves [2, 4) and [6, 10).
			if (a < s) text.setSpan(o, a, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (b > e) text.setSpan(fresh(o), e, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Builds a span equal to o for the right-hand piece that clear keeps; any kind not matched
	 * above is treated as a typeFaceSpan.
	 */
	private static Object fresh(Object o) {
		if (o instanceof StyleSpan) return new StyleSpan(((StyleSpan) o).getStyle());
		if (o instanceof UnderlineSpan) return new UnderlineSpan();
		if (o instanceof StrikethroughSpan) return new StrikethroughSpan();
		if (o instanceof ForegroundColorSpan) return new ForegroundColorSpan(((ForegroundColorSpan) o).getForegroundColor());
		if (o instanceof AbsoluteSizeSpan) return new AbsoluteSizeSpan(((AbsoluteSizeSpan) o).getSize());
		return new typeFaceSpan(((typeFaceSpan) o).fontFile);
	}

	/**
	 * Changes only new typing; setColorSel restyles the selection.
	 */
	void setColor(int color) {
		textColor = color;
	}

	void setColorSel(int color) {
		int s = getSelectionStart(), e = getSelectionEnd();
		clear(new ForegroundColorSpan(color), s, e);
		// Unlike the size, black is added as a span here too.
		if (s < e) text.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	void setTextsize(short size) {
		textSize = size;
	}

	void setTextSizeSel(short size) {
		int s = getSelectionStart(), e = getSelectionEnd();
		clear(new AbsoluteSizeSpan(size), s, e);
		// The default size is never spanned, so clearing the range is enough to restore it.
		if (s < e && size != defaultTextSize) text.setSpan(new AbsoluteSizeSpan(size), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** family "Default" or the name of a .ttf font ("Serif" for Serif.ttf). */
	void setTextFamily(String family) {
		fontFile = family.equals("Default") ? family : family + ".ttf";
	}

	void setTextFamilySel(String family) {
		int s = getSelectionStart(), e = getSelectionEnd();
		// Every font span touching the range is removed whole, including its parts outside the
		// selection.
		for (Object o : text.getSpans(s, e, typeFaceSpan.class)) text.removeSpan(o);
		if (s < e && !family.equals("Default")) text.setSpan(new typeFaceSpan(family + ".ttf"), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** Back to the plain style for new typing, on the tool and the toolbar. */
	void clearStyle() {
		bold = italic = underline = strikethrough = false;
		textColor = Color.BLACK;
		textSize = defaultTextSize;
		highlightColor = 0;
		fontFile = "Default";
		// Passes each off code, 4 to 7, to the panel, as StyleClickListener does for a single
		// code.
		for (int i = 4; i < 8; i++) PaintPanel.setbut(i);
		PaintPanel.setfs(defaultTextSize);
		PaintPanel.setfont("Default");
		if (PaintPanel.instance != null) PaintPanel.instance.setColBut(Color.BLACK);
	}
}
