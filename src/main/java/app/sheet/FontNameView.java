package app.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/** The font name button: the colour frame bitmap (pressed or idle) behind the name. */
class FontNameView extends TextView {
    final ExcelView owner;

    FontNameView(ExcelView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner.colorFrameBitmap != null && !owner.colorFrameBitmap.isRecycled()) {
            canvas.drawBitmap(owner.colorFrameBitmap, 0, 0, null);
        }
        super.onDraw(canvas);
    }
}
