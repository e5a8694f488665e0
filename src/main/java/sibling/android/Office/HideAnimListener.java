/*
 * Closes the footnote preview when its fade-out animation ends, by calling the popup's hidePopup;
 * the start and repeat callbacks do nothing.
 */
package sibling.android.Office;

import android.view.animation.Animation;

/** The preview has faded out: it closes. */
class HideAnimListener implements Animation.AnimationListener {
    final FootnotePopup popup;

    HideAnimListener(FootnotePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popup.hidePopup();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
