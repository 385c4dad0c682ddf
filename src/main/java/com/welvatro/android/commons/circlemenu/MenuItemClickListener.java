/*
 * Click handler for the menu items: the chosen item grows to double size and fades out, the others
 * shrink to nothing and fade, and the menu enters STATE_COLLAPSING.
 */
package com.welvatro.android.commons.circlemenu;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class MenuItemClickListener implements View.OnClickListener {
    final CircleMenu menu;

    MenuItemClickListener(CircleMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        // Clicks while collapsed or animating do nothing.
        if (CircleMenu.STATE_EXPANDED != menu.state) {
            return;
        }

        String tag = (String) v.getTag();

        menu.hideOverlay();
        menu.resetToggleRotation();

        View child = menu.findViewWithTag(tag);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(child, "scaleX", 1f, 2f).setDuration(300);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(child, "scaleY", 1f, 2f).setDuration(300);
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(child, "alpha", 1f, 0f).setDuration(300);
        AnimatorSet selected = new AnimatorSet();
        selected.play(scaleX).with(scaleY).with(fadeOutAnim);
        selected.start();

        // i counts only the unselected items, starting at 1, so it equals items.size() - 1 at the
        // last of them. With 4 items and the second chosen, the others get 1, 2 and 3.
        int i = 1;
        AnimatorSet animatorSet = new AnimatorSet(); // A dummy to carry the final listener.

        for (Object item : menu.items) {
            MenuTag menuTag = (MenuTag) item;

            if (menuTag.getValue().equals(tag)) {
                continue;
            }

            View otherChild = menu.findViewWithTag(menuTag.getValue());
            scaleX = ObjectAnimator.ofFloat(otherChild, "scaleX", 1.0f, 0f).setDuration(300);
            scaleY = ObjectAnimator.ofFloat(otherChild, "scaleY", 1.0f, 0f).setDuration(300);
            fadeOutAnim = ObjectAnimator.ofFloat(otherChild, "alpha", 1.0f, 0f).setDuration(300);

            AnimatorSet set = new AnimatorSet();
            if ((menu.items.size() - 1) == i) {
                set = animatorSet;
            }
            set.play(scaleX).with(scaleY).with(fadeOutAnim);

            // Each set gets a CircleMenuListener holding the shared set.
            set.addListener(new CircleMenuListener(menu, animatorSet));
            set.start();
            i++;
        }

        // Blocks further item clicks and toggle taps until something resets the state.
        menu.state = CircleMenu.STATE_COLLAPSING;
    }
}
