/*
 * Shows a footnote's layout in a dark translucent FootnotePreview, floated over an anchor point.
 * show builds and measures the view, shows the dialog, then moves its window so it is centred
 * horizontally on anchorX with its top at anchorY, and starts the show animation. Closing is
 * deferred: dismiss sets note.busy and runs the hide animation, and hidePopup performs the real
 * close and clears busy.
 */
package sibling.android.Office;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

class FootnotePopup extends Dialog {
    View popupView;
    private final footnote note;
    private final int anchorX;
    private final int anchorY;

    FootnotePopup(Context context, int theme, footnote note, int anchorX, int anchorY) {
        super(context, theme);
        this.note = note;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    /**
     * Performs the real dismissal that dismiss defers, then clears busy so the note can be shown
     * or touched again; any failure in the close is swallowed.
     */
    final void hidePopup() {
        try {
            super.dismiss();
            this.popupView = null;
            this.note.busy = false;
        } catch (Throwable ignored) {
        }
    }

    /**
     * busy blocks repeat calls and touch handling while the hide animation runs; HideAnimListener
     * receives this popup to finish the close.
     */
    @Override
    public synchronized void dismiss() {
        if (!this.note.busy) {
            this.note.busy = true;
            MainOffice.hideAnimation.setAnimationListener(new HideAnimListener(this));
            this.popupView.startAnimation(MainOffice.hideAnimation);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.note.busy) return true;
        // Coordinates outside the content view's bounds count as a tap outside the popup.
        if ((event.getX() < 0.0F) || (event.getY() < 0.0F) || (event.getX() > this.popupView.getWidth()) || (event.getY() > this.popupView.getHeight()))
            dismiss();
        return true;
    }

    @Override
    public void show() {
        this.popupView = new FootnotePreview(this, MainOffice.instance, this.note);
        this.popupView.setBackgroundColor(Color.argb(175, 0, 0, 0));
        // Height is the layout height plus 50 plus twice LayoutConstants.padding; the same sizes
        // are used for measure and for the window below.
        this.popupView.setLayoutParams(new LinearLayout.LayoutParams(20 + this.note.layout.getWidth(), LayoutConstants.padding * 2 + (50 + this.note.layout.getHeight())));
        this.popupView.measure(View.MeasureSpec.makeMeasureSpec(20 + this.note.layout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(LayoutConstants.padding * 2 + (50 + this.note.layout.getHeight()), View.MeasureSpec.EXACTLY));
        setContentView(this.popupView);
        setCancelable(true);
        super.show();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getWindow().getDecorView().getLayoutParams();
        // x and y are offsets from the top-left; x centres the popup on anchorX.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = (20 + this.note.layout.getWidth());
        // E.g. a 300 px layout gives a 320 px window, and with anchorX 500 its left edge sits at
        // 340.
        layoutParams.x = (this.anchorX - layoutParams.width / 2);
        layoutParams.y = this.anchorY;
        layoutParams.height = (LayoutConstants.padding * 2 + (50 + this.note.layout.getHeight()));
        getWindow().getWindowManager().updateViewLayout(getWindow().getDecorView(), layoutParams);
        MainOffice.showAnimation.setAnimationListener(new ShowAnimListener(this, this.note));
        this.popupView.startAnimation(MainOffice.showAnimation);
    }
}
