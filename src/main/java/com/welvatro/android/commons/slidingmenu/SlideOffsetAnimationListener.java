/*
 * Completes the open animation. It marks the controller opening at the start, then fixes the image
 * at layout x minus offsetX, where the translation ended, and marks it open.
 */
package com.welvatro.android.commons.slidingmenu;

import android.view.animation.Animation;
import android.widget.AbsoluteLayout;

final class SlideOffsetAnimationListener implements Animation.AnimationListener {
    
    final SlideoutController owner;
    private final int offsetX;

    SlideOffsetAnimationListener(SlideoutController controller, int offsetX) {
        owner = controller;
        this.offsetX = offsetX;
    }

    final public void onAnimationStart(Animation animation) {
        owner.state = 2;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    final public void onAnimationEnd(Animation animation) {
        // Clearing the animation first keeps its fill-after translation from adding to the new
        // layout position.
        owner.closeButton.setAnimation(null);
        
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, -offsetX, 0);
        owner.closeButton.setLayoutParams(layoutParams);
        owner.state = 3;
    }
}
