/*
 * Clears the footnote's busy flag once the preview's fade-in animation ends; the start and repeat
 * callbacks do nothing.
 */
package sibling.android.Office;

import android.view.animation.Animation;

/** The preview has faded in: the note takes touches again. */
class ShowAnimListener implements Animation.AnimationListener {
    final FootnotePopup popup;
    private final footnote note;

    ShowAnimListener(FootnotePopup popup, footnote note) {
        this.popup = popup;
        this.note = note;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared only at the end, so the note stays busy for the whole fade.
        note.busy = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
