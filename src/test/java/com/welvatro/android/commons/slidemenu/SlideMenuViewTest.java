/*
 * Drags a SlideMenuView from its left edge with synthetic touch events and checks how far the
 * content follows the finger. It also checks that a release or a cancel both settle the menu open
 * and that Back closes it. The children carry the menu and content ids and onFinishInflate is
 * called by hand. The content's left edge is read as the slide offset, and state as 0 when closed
 * and 1 when open.
 */
package com.welvatro.android.commons.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ouestfrance.emploi.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideMenuViewTest {

    /**
     * Every event of a gesture shares the down time passed in and takes the current clock as its
     * event time; the looper then advances 200 ms so time visibly passes between events.
     */
    private static void touch(View view, long down, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void bezelSwipeOpensTheMenuReleasedOrCancelledAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideMenuView slide = new SlideMenuView(activity, Robolectric.buildAttributeSet().build());
        View menu = new View(activity);
        menu.setId(R.id.commons_slide_menu);
        View content = new View(activity);
        content.setId(R.id.commons_slide_content);
        slide.addView(menu);
        slide.addView(content);
        slide.onFinishInflate(); // as the inflater does after the XML children
        activity.setContentView(slide);
        shadowOf(Looper.getMainLooper()).idle();
        // At rest the menu is hidden outright, not just covered by the content.
        assertEquals(View.GONE, menu.getVisibility());

        long down = SystemClock.uptimeMillis();
        touch(slide, down, MotionEvent.ACTION_DOWN, 5);
        touch(slide, down, MotionEvent.ACTION_MOVE, 20);
        touch(slide, down, MotionEvent.ACTION_MOVE, 150);
        // 145 is the finger's travel from x 5 to x 150: the offset counts from the down point, so
        // the short first move is not lost.
        assertEquals(145, content.getLeft());
        touch(slide, down, MotionEvent.ACTION_UP, 150);
        // One second of looper time lets the settle animation finish before the end state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // open: the content leaves its right margin (80dp) in view
        assertEquals(1, slide.state);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(slide.getWidth() - 80, content.getLeft());

        // A single ACTION_UP Back, with no matching down, is enough to start the close.
        slide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, slide.state);
        assertEquals(0, content.getLeft());
        assertEquals(View.GONE, menu.getVisibility());

        // a drag taken away by a parent settles as a released one
        down = SystemClock.uptimeMillis();
        touch(slide, down, MotionEvent.ACTION_DOWN, 5);
        touch(slide, down, MotionEvent.ACTION_MOVE, 20);
        touch(slide, down, MotionEvent.ACTION_MOVE, 150);
        // A cancel at the same point must settle like the release above, opening fully rather than
        // sliding back shut.
        touch(slide, down, MotionEvent.ACTION_CANCEL, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, slide.state);
        assertEquals(slide.getWidth() - 80, content.getLeft());
    }
}
