/*
 * Adapter base for a list with a pinned section header: subclasses map rows to sections and back,
 * and getHeaderState tells the host list whether the header is gone, shown or pushed up.
 */
package com.welvatro.android.commons.amazinglist;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

    public static final String TAG = AmazingAdapter.class.getSimpleName();
    AmazingHost host;

    final void setHost(AmazingHost host) {
        this.host = host;
    }

    public static final int HEADER_GONE = 0;
    public static final int HEADER_VISIBLE = 1;
    public static final int HEADER_PUSHED_UP = 2;

    /**
     * If section 1 starts at row 5, row 4 is the last row of section 0, so its header is pushed
     * up. A -1 from getPositionForSection means there is no next section, so the header stays
     * visible.
     */
    public final int getHeaderState(int position) {
        if (position < 0 || getCount() == 0)
            return HEADER_GONE;
        int state = 0;
        int pos = getPositionForSection(getSectionForPosition(position) + 1);
        if (pos != -1 && position == pos - 1)
            state = HEADER_PUSHED_UP;
        else
            state = HEADER_VISIBLE;
        return state;
    }

    int firstSection = 1;
    int lastSection = 1;
    boolean enabled = false;

    public abstract void updateHeader();

    @Override
    public abstract int getPositionForSection(int section);

    @Override
    public abstract int getSectionForPosition(int position);
}
