/*
 * A View bound to a PageRenderer that paints the shared PageRenderer.cursor bitmap at its origin,
 * the same bitmap CursorView draws.
 */
package sibling.android.Office;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class CursorIconView extends View {
    final PageRenderer owner;

    CursorIconView(PageRenderer owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(PageRenderer.cursor, 0.0F, 0.0F, PageRenderer.paint);
    }
}
