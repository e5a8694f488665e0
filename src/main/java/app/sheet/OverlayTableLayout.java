package app.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TableLayout;

class OverlayTableLayout extends TableLayout {
    final ExcelView sheet;

    OverlayTableLayout(ExcelView screen, Context ctx) {
        super(ctx);
        sheet = screen;
    }

    /**
     * Children are drawn first so the bitmap lands on top, 10 px from the right edge at y =
     * toolbarHeight.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawBitmap(sheet.toolbarBitmap, ((float) (canvas.getWidth() - sheet.toolbarBitmap.getWidth())) - 10.0f, (float) sheet.toolbarHeight, sheet.colorPaint);
    }
}
