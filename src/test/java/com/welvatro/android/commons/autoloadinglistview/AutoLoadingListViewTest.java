/*
 * Fills two auto-loading lists with 30 rows and scrolls them to the end to count load-more calls:
 * one with pull-to-refresh and a footer layout given by attribute, and one plain. Reaching the end
 * calls the listener only after startLoading(true) has armed the list, and only once per arming
 * however often the end is reached. startLoading(false) leaves the list unarmed. The counter lives
 * in a one-element array so the anonymous listener can increment it.
 */
package com.welvatro.android.commons.autoloadinglistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ouestfrance.emploi.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoLoadingListViewTest {

    private final int[] loads = new int[1];

    private final LoadMoreListener counter = new LoadMoreListener() {
        public void onLoadMore() {
            loads[0]++;
        }
    };

    private Activity show(ListView list) {
        // The list was built with the activity as its context, so the cast gives that activity
        // back.
        Activity activity = (Activity) list.getContext();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void scrollToEnd(ListView list) {
        // Jumping to the top first makes the next jump a fresh scroll, so every call reaches the
        // end anew even when the list is already there.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the last row; the footer comes into view with it
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void armedPtrListLoadsOnceAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoLoadingPTRListView list = new AutoLoadingPTRListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.footerLayout, "@layout/commons_auto_loading_footer").build());
        show(list);
        list.setLoadMoreListener(counter);

        scrollToEnd(list);
        // Reaching the end before startLoading(true) calls nothing.
        assertEquals(0, loads[0]);
        list.startLoading(true);
        // Two trips to the end after arming still make only one call.
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(1, loads[0]);
        // the loading row takes no clicks
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));

        // Arming again allows exactly one more call.
        list.startLoading(true);
        scrollToEnd(list);
        assertEquals(2, loads[0]);
    }

    @Test
    public void armedPlainListLoadsOnceAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set: this list is built with no footerLayout attribute.
        AutoLoadingListView list = new AutoLoadingListView(activity, Robolectric.buildAttributeSet().build());
        show(list);
        list.setLoadMoreListener(counter);

        scrollToEnd(list);
        assertEquals(0, loads[0]);
        list.startLoading(true);
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(1, loads[0]);
        // Here too the last adapter position is the loading row, and it is disabled.
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));

        // startLoading(false) leaves the end inert, so the count stays at 1.
        list.startLoading(false);
        scrollToEnd(list);
        assertEquals(1, loads[0]);
    }
}
