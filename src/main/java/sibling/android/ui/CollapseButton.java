/*
 * Draws a square toolbar toggle whose image follows collapsed; the click listener given to it
 * changes collapsed, and the button redraws after that listener has run.
 */
package sibling.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import sibling.android.Office.R;

/** The first button of a toolbar group; its listener opens or closes the group and sets collapsed. */
public class CollapseButton extends View {
    public boolean collapsed;
    private final Drawable open, close;

    /**
     * size is in pixels, for both sides.
     */
    public CollapseButton(Context context, int size, boolean collapsed, View.OnClickListener listener) {
        super(context);
        this.collapsed = collapsed;
        open = context.getResources().getDrawable(R.raw.opentoolbar, null);
        close = context.getResources().getDrawable(R.raw.closetoolbar, null);
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        setOnClickListener(listener);
    }

    @Override
    public boolean performClick() {
        // The listener runs inside super.performClick, so invalidate must come after it to draw
        // the new state.
        boolean handled = super.performClick();
        invalidate();
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Collapsed shows the open image and expanded the close one, stretched to the view's size.
        Drawable image = collapsed ? open : close;
        image.setBounds(0, 0, getWidth(), getHeight());
        image.draw(canvas);
    }
}
