/*
 * Builds a circle menu with three 48 px items inside a frame, at margins of 100 left and 200 top.
 * It checks that the toggle spreads the items on a circle of radius 100 around the toggle's
 * center, and that clicking an item folds the menu back to wrap-content size at its original
 * margins. The toggle then opens it again. settle idles the main looper for one second of virtual
 * time so animations and layout finish before each check.
 */
package com.welvatro.android.commons.circlemenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ouestfrance.emploi.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleMenuTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void toggleSpreadsTheItemsAndAChoiceFoldsThemBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleMenu menu = new CircleMenu(activity, Robolectric.buildAttributeSet().build());
        String[] tags = {"a", "b", "c"};
        for (String tag : tags) {
            ImageView item = new ImageView(activity);
            item.setTag(tag);
            item.setBackgroundColor(Color.BLUE);
            menu.addView(item, new FrameLayout.LayoutParams(48, 48));
        }
        menu.onFinishInflate(); // as the inflater does after the XML children
        FrameLayout screen = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.setMargins(100, 200, 0, 0);
        screen.addView(menu, params);
        activity.setContentView(screen);
        settle();
        // The test never adds the toggle; the menu supplies it under this id.
        View toggle = menu.findViewById(R.id.commons_toggle_button);
        // Toggle center measured while collapsed: the menu's margins of 100 and 200 plus half the
        // toggle's size.
        float centerX = 100 + toggle.getWidth() / 2f;
        float centerY = 200 + toggle.getHeight() / 2f;

        toggle.performClick();
        settle();
        assertEquals(CircleMenu.STATE_EXPANDED, menu.state);
        for (String tag : tags) {
            View item = menu.findViewWithTag(tag);
            // Item bounds are relative to the menu while the center is in screen terms, so this
            // expects the expanded menu to start at the screen's origin.
            double distance = Math.hypot((item.getLeft() + item.getRight()) / 2f - centerX,
                    (item.getTop() + item.getBottom()) / 2f - centerY);
            assertEquals(100, distance, 1); // the radius
        }

        // Clicking an item collapses the menu.
        menu.findViewWithTag("b").performClick();
        settle();
        assertEquals(CircleMenu.STATE_COLLAPSED, menu.state);
        // Collapsing restores the wrap-content width and the 100 left margin, and the menu lays
        // out again at top 200.
        ViewGroup.MarginLayoutParams back = (ViewGroup.MarginLayoutParams) menu.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, back.width);
        assertEquals(100, back.leftMargin);
        assertEquals(200, menu.getTop());

        toggle.performClick();
        settle();
        assertEquals(CircleMenu.STATE_EXPANDED, menu.state);
    }
}
