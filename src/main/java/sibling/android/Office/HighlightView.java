/*
 * A View bound to a PageRenderer that paints the shared PageRenderer.highlight bitmap at its
 * top-left corner with the shared paint.
 */
package sibling.android.Office;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class HighlightView extends View {
    final PageRenderer owner;

    HighlightView(PageRenderer owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(PageRenderer.highlight, 0.0F, 0.0F, PageRenderer.paint);
    }
}
