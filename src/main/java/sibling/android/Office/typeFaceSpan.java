package sibling.android.Office;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.io.File;
import java.util.HashMap;

/** A font from a .ttf file in the assets root or the app's externalFonts dir; throws when neither has it. */
public class typeFaceSpan extends MetricAffectingSpan {

	static final HashMap<String, Typeface> typefaces = new HashMap<>();
	public final String fontFile;
	final Typeface typeface;

	public typeFaceSpan(String fontFile) {
		this.fontFile = fontFile;
		Typeface t = typefaces.get(fontFile);
		if (t == null) {
			try {
				t = Typeface.createFromAsset(MainOffice.resources.getAssets(), fontFile);
			} catch (RuntimeException e) {
				t = Typeface.createFromFile(new File(MainOffice.instance.getDir("externalFonts", 0), fontFile));
			}
			typefaces.put(fontFile, t);
		}
		typeface = t;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		updateMeasureState(paint);
	}

	/** Keeps the bold/italic that other spans have set. */
	@Override
	public void updateMeasureState(TextPaint paint) {
		Typeface old = paint.getTypeface();
		paint.setTypeface(Typeface.create(typeface, old == null ? 0 : old.getStyle()));
	}
}
