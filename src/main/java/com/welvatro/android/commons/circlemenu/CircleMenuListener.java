package com.welvatro.android.commons.circlemenu;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

/***
 * The listener object for circle menu animators.
 *
 */
final class CircleMenuListener extends AnimatorListenerAdapter {

    /// Reference to the circle menu
    final CircleMenu menu;

    /// Used to determine which animation the listener is attached to
    private final AnimatorSet target;

    /***
     * Constructor
     * @param menu - The circle menu to keep a reference of
     * @param target - The animation object to check against the
     * animation passed to the callbacks.
     */
    CircleMenuListener (CircleMenu menu, AnimatorSet target) {
        this.menu = menu;
        this.target = target;
    }

    /**
     * Nothing happens on this callback.
     */
    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Compared by reference, so only the animator passed as target triggers cleanup; other
        // animators reaching this listener are ignored.
        if(animator == this.target) {
            // The collapsed size is restored and state reset before requestLayout, so the next
            // layout pass stacks the items under the toggle.
            this.menu.restoreCollapsedLayout();
            this.menu.state = CircleMenu.STATE_COLLAPSED;
            this.menu.requestLayout();
        }
    }
}
