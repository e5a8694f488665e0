/*
 * Passes the end of the shared MainOffice.hideAnimation on to a SwatchPopup, once for each time
 * this listener is registered.
 */
package valdeDex;

import android.view.animation.Animation;

import sibling.android.Office.MainOffice;

/**
 * Lets the swatch popup answer once the shared transition animation ends.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final SwatchPopup animationOwner;

    AnimationEndListener(SwatchPopup animationOwner) {
        this.animationOwner = animationOwner;
    }

    @Override
    public void onAnimationEnd(Animation myAnimation) {
        // The listener is detached first, so later runs of the shared animation no longer call
        // this owner.
        MainOffice.hideAnimation.setAnimationListener(null);
        animationOwner.onAnimationDone();
    }

    @Override
    public void onAnimationRepeat(Animation myAnimation) {}

    @Override
    public void onAnimationStart(Animation myAnimation) {}
}
