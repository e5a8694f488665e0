/*
 * Tied to a PageRenderer, this View has an empty onDraw, so it draws no content of its own.
 */
package sibling.android.Office;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class BlankView extends View {
    final PageRenderer owner;

    BlankView(PageRenderer owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
