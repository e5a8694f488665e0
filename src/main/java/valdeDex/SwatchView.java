/*
 * Draws one cell of a SwatchPopup and, for the preview cell, confirms the pick. A negative index
 * fills the cell with the owner's picked colour and labels it OK. Any other index fills it with
 * the adapter item at that index, and the last item is marked + while owner.state is 0.
 */
package valdeDex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** One swatch of a colour popup, "+" on the last of a row; index -1 is the preview, "OK" on the picked colour. */
class SwatchView extends View {
    final SwatchPopup owner;
    private final int index;
    private final Paint paint = new Paint();

    SwatchView(Context context, SwatchPopup owner, int index) {
        super(context);
        this.owner = owner;
        this.index = index;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = index < 0 ? owner.pickedColor() : (Integer) owner.adapter.getItem(index);
        canvas.drawColor(color);
        String mark = index < 0 ? "OK" : owner.state == 0 && index == owner.adapter.getCount() - 1 ? "+" : null;
        if (mark != null) {
            // The channel sum runs from 0 to 765, and above 384 the label turns black. Pure yellow
            // sums to 510 and gets black text; pure blue sums to 255 and gets white.
            paint.setColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
            paint.setTextSize(getHeight() / 2.5f);
            canvas.drawText(mark, getWidth() / 2f, getHeight() * 0.65f, paint);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (index < 0) {
            // Only the preview cell accepts, and it does so after the normal click handling has
            // run.
            owner.accept();
        }
        return handled;
    }
}
