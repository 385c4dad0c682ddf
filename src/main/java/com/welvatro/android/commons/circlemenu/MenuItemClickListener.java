package com.welvatro.android.commons.circlemenu;

import android.view.View;

import com.b.a.d;
import com.b.a.q;

/**
 * Item click while expanded: the chosen item grows to 2x and fades, the others shrink and fade,
 * and the menu goes to COLLAPSING.
 */
final class MenuItemClickListener implements View.OnClickListener {
    final CircleMenu menu;

    MenuItemClickListener(CircleMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        if (CircleMenu.STATE_EXPANDED != menu.state) {
            return;
        }

        // The tag must be a String equal to one MenuTag value.
        String tag = (String) v.getTag();

        menu.hideOverlay();
        menu.resetToggleRotation();

        View child = menu.findViewWithTag(tag);
        q scaleX = q.a(child, "scaleX", new float[]{1f, 2f}).b(300);
        q scaleY = q.a(child, "scaleY", new float[]{1f, 2f}).b(300);
        q fadeOutAnim = q.a(child, "alpha", new float[]{1f, 0f}).b(300);
        d selected = new d();
        selected.a(scaleX).a(scaleY).a(fadeOutAnim);
        selected.a();

        // Counts only non-selected items, from 1. With 4 items, the other three get 1, 2 and 3,
        // and the third uses the dummy set.
        int i = 1;
        d firstAnimatorSet = new d(); // A dummy to carry the final listener.

        for (Object item : menu.items) {
            MenuTag menuTag = (MenuTag) item;

            if (menuTag.getValue().equals(tag)) {
                continue;
            }

            View child2 = menu.findViewWithTag(menuTag.getValue());
            scaleX = q.a(child2, "scaleX", new float[]{1.0f, 0f}).b(300);
            scaleY = q.a(child2, "scaleY", new float[]{1.0f, 0f}).b(300);
            fadeOutAnim = q.a(child2, "alpha", new float[]{1.0f, 0f}).b(300);

            d set = new d();
            if ((menu.items.size() - 1) == i) {
                set = firstAnimatorSet;
            }
            set.a(scaleX).a(scaleY).a(fadeOutAnim);

            set.a(new CircleMenuListener(menu, firstAnimatorSet));
            set.a();
            i++;
        }

        // Set at once so further clicks are ignored.
        menu.state = CircleMenu.STATE_COLLAPSING;

        if (menu.menuListener != null) {
            MenuMarker listener = menu.menuListener;
        }
    }
}
