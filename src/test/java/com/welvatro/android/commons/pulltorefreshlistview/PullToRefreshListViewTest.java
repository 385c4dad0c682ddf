/*
 * Drives a PullToRefreshListView with synthetic touch events and checks the header's pull, release
 * and refreshing labels, the refresh callback, and that item clicks still reach their listener
 * afterwards. It also checks that a refresh ended while the header is scrolled away resets the
 * label and arrow for the next pull. Events go through dispatchTouchEvent on the list itself, in
 * the order down, move, up. A second case draws a CircleProgress into a bitmap under native
 * graphics and samples two pixels.
 */
package com.welvatro.android.commons.pulltorefreshlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    /**
     * Builds a single-pointer event at x 50 whose down time and event time are both the current
     * clock, then sends it through the view's normal touch dispatch.
     */
    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void pullAndReleaseRefreshesAndItemClicksGoThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView list = new PullToRefreshListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressColor, "#FFFF0000").build());
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        // Lays out the thirty rows and the header before any touch is sent, so the first drag acts
        // on a measured list.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<String>();
        list.setRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                events.add("refresh");
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                events.add("click " + position);
            }
        });

        // Both views are found through the list, which shows that the header holding them is one
        // of its descendants.
        TextView status = (TextView) list.findViewById(R.id.commons_status_text);
        View arrow = list.findViewById(R.id.commons_arrow_image);
        assertEquals("Tirez pour actualiser", status.getText().toString());
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // A drag from y 10 to y 400 moves 390 px, far enough to switch the header to its release
        // label.
        touch(list, MotionEvent.ACTION_MOVE, 400);
        assertEquals("Relâchez pour actualiser", status.getText().toString());
        touch(list, MotionEvent.ACTION_UP, 400);
        assertTrue(list.isRefreshing());
        assertEquals("Actualisation…", status.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        // Row 3's own child view is passed as the clicked view; the recorded events prove the
        // refresh left the click listener working, in order after the refresh.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("[refresh, click 3]", events.toString());

        // a refresh that ends with the header scrolled off leaves the next pull its label and arrow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertTrue(list.isRefreshing());
        // Scrolling to row 10 while the refresh is still running takes the header out of view,
        // which is the case the last assertions cover.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        list.onRefreshComplete();
        assertEquals("Tirez pour actualiser", status.getText().toString());
        assertEquals(View.VISIBLE, arrow.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleProgressFillsItsPieInTheProgressColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null attributes, so the colour set just below is the only styling applied.
        CircleProgress progress = new CircleProgress(activity, null);
        progress.setProgressColor(Color.RED);
        // Laid out by hand at 100 by 100 with no parent, so draw works on a known size without any
        // layout pass.
        progress.layout(0, 0, 100, 100);
        // Progress 50 fills half the circle; of the two sampled pixels, x 50 y 80 lies in the
        // filled lower half and x 50 y 20 in the empty upper half.
        progress.setProgress(50);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        progress.draw(new Canvas(bitmap));

        // The first half turn runs clockwise from three o'clock: the lower half is filled.
        assertEquals(Color.RED, bitmap.getPixel(50, 80));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 20));
    }
}
