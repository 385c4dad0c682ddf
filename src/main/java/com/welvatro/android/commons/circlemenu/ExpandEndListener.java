/*
 * Marks the menu expanded when the shared last-item animation set ends. The layout it requests
 * places each item at its expanded bounds and clears its translation.
 */
package com.welvatro.android.commons.circlemenu;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

final class ExpandEndListener extends AnimatorListenerAdapter {
    private final AnimatorSet animatorSet;
    final CircleMenu menu;

    ExpandEndListener(CircleMenu menu, AnimatorSet animatorSet) {
        this.menu = menu;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // no-op
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (animation == animatorSet) {
            menu.state = CircleMenu.STATE_EXPANDED;
            menu.requestLayout();
        }
    }
}
