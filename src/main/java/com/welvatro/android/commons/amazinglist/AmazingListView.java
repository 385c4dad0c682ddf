/*
 * ListView that accepts only an AmazingAdapter and draws a pinned section header over its rows.
 * The header view is never added as a child. onMeasure measures it, onLayout places it from the
 * adapter's header state for the first visible row, and dispatchDraw draws it after the rows so it
 * sits on top. setAdapter also makes the adapter the scroll listener and links the adapter back to
 * this list.
 */
package com.welvatro.android.commons.amazinglist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView implements AmazingHost {

    public static final String TAG = AmazingListView.class.getSimpleName();

    private AmazingAdapter adapter;
    private View headerView;

    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    boolean ready = false;


    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view drawn pinned over the rows; the adapter fills it in updateHeader. It needs layout
     * params, e.g. inflated with this list as parent.
     */
    public void setPinnedHeaderView(View view) {
        headerView = view;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            int firstVisible = getFirstVisiblePosition();
            if (headerView == null)
                return;
            switch (adapter.getHeaderState(firstVisible)) {
                case AmazingAdapter.HEADER_GONE:
                    headerVisible = false;
                    break;

                case AmazingAdapter.HEADER_VISIBLE:
                    // updateHeader runs before the header is shown, so the adapter can fill it for
                    // the current section.
                    adapter.updateHeader();
                    if (headerView.getTop() != 0)
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    headerVisible = true;
                    break;

                case AmazingAdapter.HEADER_PUSHED_UP:
                    View firstView = getChildAt(0);
                    if (firstView != null) {
                        int bottom = firstView.getBottom();
                        int evictedHeight = headerView.getHeight();
                        // Once the first row's bottom rises above the header height, the header
                        // slides up with it: a height of 40 and a bottom of 25 give a top of -15.
                        // Otherwise the header stays at 0.
                        int headerTop = bottom < evictedHeight ? bottom - evictedHeight : 0;
                        adapter.updateHeader();
                        if (headerView.getTop() != headerTop)
                            headerView.layout(0, headerTop, headerWidth, headerTop + headerHeight);
                        headerVisible = true;
                    }
                    break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn last, so the header covers the rows beneath it.
        if (headerVisible)
            drawChild(canvas, headerView, getDrawingTime());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter fails this check too.
        if (!(adapter instanceof AmazingAdapter))
            throw new IllegalArgumentException(AmazingListView.class.getSimpleName() + " must use adapter of type " + AmazingAdapter.class.getSimpleName());

        // The old adapter is unlinked from this list and stops getting scroll events.
        if (this.adapter != null) {
            this.adapter.setHost(null);
            setOnScrollListener(null);
        }

        this.adapter = (AmazingAdapter) adapter;
        this.adapter.setHost(this);
        setOnScrollListener(this.adapter);
        // A temporary footer is added before setting the adapter and removed afterwards
        View dummy = new View(getContext());
        // With a footer present, ListView wraps the adapter in a HeaderViewListAdapter, and the
        // wrapper stays after the dummy is removed. The overriding getAdapter still returns the
        // AmazingAdapter itself.
        super.addFooterView(dummy);
        super.setAdapter(adapter);
        super.removeFooterView(dummy);

    }
}
