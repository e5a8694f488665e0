package valdeDex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import java.util.ArrayList;

/**
 * A text box's paragraphs, one DynamicLayout each, with the index-aligned heights, top offsets and
 * paddings (the gap below a paragraph) that PptTextEditor keeps in step while it edits them.
 */
public class TextLayouts {

	public ArrayList layouts = new ArrayList(), heights = new ArrayList(), offsets = new ArrayList(), paddings = new ArrayList();
	final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public TextLayouts() {
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);
	}

	/** Appends a paragraph laid out at width px. */
	public void add(SpannableStringBuilder text, int width) {
		layouts.add(new DynamicLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false));
		paddings.add(20);
		heights.add(0);
		offsets.add(0);
		update();
	}

	public int width() {
		return ((Layout) layouts.get(0)).getWidth();
	}

	/** Lays every paragraph out again at a new width. */
	public void relayout(int width) {
		for (int i = 0; i < layouts.size(); i++)
			layouts.set(i, new DynamicLayout(text(i), paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false));
		update();
	}

	/** Heights and offsets from the layouts, as the editor computes them. */
	public void update() {
		int y = 0;
		for (int i = 0; i < layouts.size(); i++) {
			int h = ((Layout) layouts.get(i)).getHeight();
			heights.set(i, h);
			offsets.set(i, y);
			y += h + (Integer) paddings.get(i);
		}
	}

	/** The height of the text, from the first line to the last. */
	public int height() {
		int last = layouts.size() - 1;
		return (Integer) offsets.get(last) + ((Layout) layouts.get(last)).getHeight();
	}

	public SpannableStringBuilder text(int i) {
		return (SpannableStringBuilder) ((Layout) layouts.get(i)).getText();
	}

	public void draw(Canvas canvas) {
		for (int i = 0; i < layouts.size(); i++) {
			canvas.save();
			canvas.translate(0, (Integer) offsets.get(i));
			((Layout) layouts.get(i)).draw(canvas);
			canvas.restore();
		}
	}

	public TextLayouts copy() {
		TextLayouts t = new TextLayouts();
		for (int i = 0; i < layouts.size(); i++) {
			t.add(new SpannableStringBuilder(text(i)), width());
			t.paddings.set(i, paddings.get(i));
		}
		t.update();
		return t;
	}
}
