/*
 * A table layout that paints the toolbar handle bitmap over its rows and toggles the toolbar when
 * that bitmap is tapped. draw and onInterceptTouchEvent both place the bitmap 10 px in from the
 * right edge and toolbarHeight from the top, so the tap area lines up with the image.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TableLayout;

class OverlayTableLayout extends TableLayout {
    final ExcelView sheet;

    OverlayTableLayout(ExcelView screen, Context ctx) {
        super(ctx);
        sheet = screen;
    }

    public void draw(Canvas canvas) {
        // The rows are drawn first, so the bitmap ends up on top of them.
        super.draw(canvas);
        canvas.drawBitmap(sheet.toolbarBitmap, ((float) (canvas.getWidth() - sheet.toolbarBitmap.getWidth())) - 10.0f, (float) sheet.toolbarHeight, sheet.colorPaint);
    }

    /** A tap on the drawn handle hides or shows the toolbar. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The hit box spans the bitmap's width and height from that same corner, with edges
        // inclusive.
        float left = getWidth() - sheet.toolbarBitmap.getWidth() - 10.0f;
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= left && event.getX() <= left + sheet.toolbarBitmap.getWidth()
                && event.getY() >= sheet.toolbarHeight && event.getY() <= sheet.toolbarHeight + sheet.toolbarBitmap.getHeight()) {
            sheet.toggleToolbar();
            // Returning true takes the DOWN away from the child views.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
