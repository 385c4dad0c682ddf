/*
 * Lays out an AmazingListView of 30 rows of 30 px, grouped in sections of five, with a 40 px
 * pinned header. It checks that the header spans the list's width, shows the section of the first
 * visible row, and is pushed up when the next section's first row reaches it. The adapter holds
 * both the list and the header and rewrites the header text in updateHeader. The main looper is
 * idled after each change so that queued layout and scroll work runs before the assertions.
 */
package com.welvatro.android.commons.amazinglist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmazingListViewTest {

    /** 30 rows of 30 px, in sections of 5 */
    static class Sections extends AmazingAdapter {
        AmazingListView list;
        TextView header;

        public int getCount() {
            return 30;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 30));
            row.setText("row " + position);
            return row;
        }

        public int getPositionForSection(int section) {
            // Section s starts at row s times 5 for s from 0 to 5; any later section has no row
            // and gets -1.
            return section < 6 ? section * 5 : -1;
        }

        public int getSectionForPosition(int position) {
            // Integer division groups rows five at a time: rows 5 through 9 give section 1.
            return position / 5;
        }

        public Object[] getSections() {
            return null;
        }

        public void updateHeader() {
            // Writes the section of the list's first visible row into the header; the test reads
            // this text to see which section is pinned.
            header.setText("Section " + getSectionForPosition(list.getFirstVisiblePosition()));
        }

        public void onScroll(AbsListView view, int first, int visible, int total) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    @Test
    public void pinnedHeaderFollowsTheFirstRowsSection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sections adapter = new Sections();
        adapter.list = new AmazingListView(activity, null);
        adapter.header = new TextView(activity);
        adapter.header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40));
        adapter.list.setAdapter(adapter);
        adapter.list.setPinnedHeaderView(adapter.header);
        activity.setContentView(adapter.list);
        // Idling runs the layout queued by setContentView, which places the rows and the pinned
        // header.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Section 0", adapter.header.getText().toString());
        // While row 0 leads, the header spans the full list width and sits at the top.
        assertEquals(adapter.list.getWidth(), adapter.header.getWidth());
        assertEquals(0, adapter.header.getTop());

        // the last row of section 1 on top: the next section pushes the header 10 px up
        adapter.list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Section 1", adapter.header.getText().toString());
        // With row 9 on top, row 10 (the first of section 2) starts 30 px down; the 40 px header
        // would overlap it by 10, so its top becomes -10.
        assertEquals(-10, adapter.header.getTop());
    }
}
