/*
 * End listener added to every collapse animation set; it acts only when the finished animation is
 * the shared set given to it, which belongs to the last item.
 */
package com.welvatro.android.commons.circlemenu;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

import android.view.ViewGroup;

final class CollapseEndListener extends AnimatorListenerAdapter {
    private final AnimatorSet animatorSet;
    final CircleMenu menu;

    CollapseEndListener(CircleMenu menu, AnimatorSet animatorSet) {
        this.menu = menu;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // no-op
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Undoes the expansion: wrap_content size, saved margins and an unpinned toggle, then
        // STATE_COLLAPSED and a layout pass that stacks the items under the toggle with their
        // transforms cleared.
        if (animation == animatorSet) {
            ViewGroup.LayoutParams layoutParams = menu.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            menu.savedBounds = null;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) menu.getLayoutParams();
                lp.leftMargin = menu.savedMargins.left;
                lp.topMargin = menu.savedMargins.top;
                lp.rightMargin = menu.savedMargins.right;
                lp.bottomMargin = menu.savedMargins.bottom;
            }
            menu.state = CircleMenu.STATE_COLLAPSED;
            menu.requestLayout();
        }
    }
}
