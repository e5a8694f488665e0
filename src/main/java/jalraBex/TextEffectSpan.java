/*
 * draw cuts out the span's text, moves the canvas to (x, top) and places each character by its
 * index, with the case chosen by effect; getSize gives layout its width. index, level, step and
 * offset are per-draw scratch fields that are reset or set at the start of each draw or case.
 */
package jalraBex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

/**
 * Draws its text one character at a time in one of six effects, from x at the line top. The 1x1
 * bitmap only satisfies the ImageSpan constructor; getSize reserves one text size per character.
 */
public class TextEffectSpan extends ImageSpan {

		/**
		 * Only values 0 to 5 draw anything; any other value leaves the span blank.
		 */
		protected byte effect;
		private int index;
		private int level;
		private int step;
		private int offset;

		public TextEffectSpan(byte effect)
		{
			super(Bitmap.createBitmap(1,1,Bitmap.Config.ALPHA_8));
			this.effect = effect;
		}

		@Override
		public void draw(Canvas c, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint)
		{
			index = 0;
			step = 0;
			// After this cut the characters are indexed from 0.
			text = text.subSequence(start, end);
			c.save();
			c.translate(x, top);
			switch(effect)
			{
			// Character i is drawn at x = (i + 1) × text size, because index increments inside the
			// first argument before x is computed. For four characters, y is 16, 4, 0 and 4, after
			// a shift of 4 plus the text size.
			case 0://UPDOWN
				level = text.length() / 2;
				c.save();
				c.translate(0, (level * 2) + paint.getTextSize());
				while(index < text.length())
				{
					if(index >= text.length() / 2)
					{
						c.drawText(text.subSequence(index, ++index).toString(), (index * paint.getTextSize()), ((step * 2) * step++) * 2, paint);
					}
					else
					{
						c.drawText(text.subSequence(index, ++index).toString(), (index * paint.getTextSize()), ((level * 2) * level--) * 2, paint);
					}
				}
				c.restore();
				break;
			// The same curve with y negated and shifted down by its peak. For four characters, the
			// shift is 16 plus the text size and y is -16, -4, 0 and -4.
			case 1://DOWNUP
				level = (text.length() / 2);
				c.save();
				c.translate(0, ((level * 2) * level) * 2 + paint.getTextSize());
				while(index < text.length())
				{
					if(index >= text.length() / 2)
					{
						c.drawText(text.subSequence(index, ++index).toString(), (index * paint.getTextSize()), -((((step * 2) * step++) * 2)), paint);
					}
					else
					{
						c.drawText(text.subSequence(index, ++index).toString(), (index * paint.getTextSize()), -((((level * 2) * level--) * 2)), paint);
					}
				}
				c.restore();
				break;
			// Each character sits one text size lower than the one before it.
			case 2://SLANT LTR
				c.save();
				c.translate(0, 20);
				while(index < text.length())
				{
					c.drawText(text.subSequence(index, ++index).toString(), (index * paint.getTextSize()) , step++ * paint.getTextSize(), paint);
				}
				c.restore();
				break;
			// Here y falls from n text sizes, so the first character is lowest. With three
			// characters, y is 3, 2 and 1 text sizes.
			case 3://SLANT RTL
				step = text.length();
				c.save();
				c.translate(0, -5);
				while(index < text.length())
				{
					c.drawText(text.subSequence(index, ++index).toString(), (index * paint.getTextSize()), (step-- * paint.getTextSize()), paint);
				}
				c.restore();
				break;
			// Widths are measured on upper-case text. Size drops by 4 per character through the
			// middle, then rises. Size 40 with four characters gives 36, 32, 28, 32. offset is an
			// int, so each sum is truncated. The original size is restored afterwards.
			case 4://TOP ADJ MIX UPDOWN
				step = level = (int)paint.getTextSize();
				float[] widths = new float[text.toString().toUpperCase().length()];
				paint.getTextWidths(text.toString().toUpperCase(), widths);
				offset = 0;
				 c.save();
		         c.translate(0, 20);
				while(index < text.length())
				{
					if(index <= text.length() / 2)
					{
						paint.setTextSize(level -= 4);
					}
					else
					{
						paint.setTextSize(level += 4);
					}
					offset += (widths[index] + paint.getTextSkewX());
					c.drawText(text.subSequence(index, ++index).toString(), offset, 0, paint);
				}
				paint.setTextSize(step);
				c.restore();
				break;
			// fSize starts at the text size minus the character count, rises by 4 through the
			// middle, then falls. Size 40 with four characters gives 40, 44, 48, 44.
			case 5://BOTTOM ADJ MIX UPDOWN
				step = (int)paint.getTextSize();
				widths = new float[text.toString().toUpperCase().length()];
				float fSize = paint.getTextSize() - text.length();
				paint.getTextWidths(text.toString().toUpperCase(), widths);
				 c.save();
			     c.translate(0, 20);
			     offset = 0;
				while(index < text.length())
				{
					if(index <= text.length() / 2)
					{
						paint.setTextSize(fSize+=4);
					}
					else
					{
						paint.setTextSize(fSize-=4);
					}
					offset += (widths[index] + paint.getTextSkewX());
					c.drawText(text.subSequence(index, ++index).toString(), offset, 0, paint);
				}
				paint.setTextSize(step);
				c.restore();
				break;
				default:
					break;
			}
			c.restore();
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
		{
			// Reserves one text size per character plus one: three characters at size 20 give 80.
			// fm is left unchanged.
			return (int) ((end - start + 1) * paint.getTextSize());
		}

	}
