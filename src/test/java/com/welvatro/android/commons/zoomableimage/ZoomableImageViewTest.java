/*
 * Checks that a ZoomableImageView honours a fitXY scale type given in attributes. It also checks
 * that each double tap steps the zoom through 2, 3 and 4 and then wraps back to 1. doubleTap sends
 * two down and up pairs at the point 160, 200 and drains the looper, so the zoom has finished
 * before the scale is read.
 */
package com.welvatro.android.commons.zoomableimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomableImageViewTest {

    private static void doubleTap(ZoomableImageView view) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        long[] times = {0, 50, 150, 200};
        for (int i = 0; i < 4; i++) {
            // i & 2 selects each pair's down time from 0, 50, 150, 200 ms: 0 for events 0 and 1
            // and 150 for events 2 and 3, so every up shares its own down's time.
            long down = t + times[i & 2];
            view.dispatchTouchEvent(MotionEvent.obtain(down, t + times[i], actions[i], 160, 200, 0));
        }
        // the zoom runs over 200 ms of wall time
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doubleTapsStepTheZoomUpToItsMaximumAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomableImageView view = new ZoomableImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.scaleType, "fitXY").build());
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // fitXY from XML: the bitmap is stretched on each axis
        assertEquals(view.getWidth() / 100f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(view.getHeight() / 50f, values[Matrix.MSCALE_Y], 0.01f);

        // Each double tap raises the scale by one until it reaches 4; the next one returns it to
        // 1.
        float[] expected = {2, 3, 4, 1};
        for (float scale : expected) {
            doubleTap(view);
            assertEquals(scale, view.getScale(), 0.01f);
        }
    }
}
