package com.welvatro.android.commons.autoloadinglistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.Layouts;
import com.welvatro.android.commons.Styleable;
import com.welvatro.android.commons.pulltorefreshlistview.OnRefreshListener;
import com.welvatro.android.commons.pulltorefreshlistview.PullToRefreshListView;

/**
 * Pull-to-refresh list that also loads more at its end.
 */
public class AutoLoadingPTRListView extends PullToRefreshListView implements AbsListView.OnScrollListener, OnRefreshListener {
    private PtrLoadState footerState = PtrLoadState.IDLE;
    private View loadingView;
    private LoadMoreListener loadMoreListener;
    private OnRefreshListener callerRefreshListener;
    private View placeholder = new View(getContext());

    private boolean loading = false;
    private boolean canLoadMore = false;
    private boolean atBottom = false;

    public AutoLoadingPTRListView(Context context) {
        super(context);
        initView(context, null);
    }

    public AutoLoadingPTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AutoLoadingPTRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public final void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The caller's listener goes into callerRefreshListener. The parent's listener stays this view, set
     * in initView, which forwards onRefresh.
     */
    @Override
    public final void setRefreshListener(OnRefreshListener refreshListener) {
        callerRefreshListener = refreshListener;
    }

    /**
     * Ignored while refreshing. true arms a load and shows the loading footer. Pull is re-enabled
     * in both cases.
     */
    public final void startLoading(boolean state) {
        if (isRefreshing()) {
            return;
        }
        setLoadingState(state);
        setPullEnabled(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return;
        }

        // The header and footers alone, as before the first page arrives, are no bottom to load
        // more from or to jump to.
        atBottom = (firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount();

        // Fires once per arming: loading stays true until setLoadingState resets it. Pull is
        // disabled while the load runs.
        if (loadMoreListener != null && atBottom && canLoadMore && !loading) {
            setPullEnabled(false);
            loading = true;
            // Tell the load more listener to do its thing.
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Called by the parent as its refresh listener. It clears the loading footer before
     * forwarding.
     */
    @Override
    public final void onRefresh() {
        setLoadingState(false);

        if (callerRefreshListener != null) {
            callerRefreshListener.onRefresh();
        }
    }

    @Override
    public final void onRefreshComplete() {

        super.onRefreshComplete();
    }

    private void initView(Context context, AttributeSet attrs) {
        int layout = Layouts.autoLoadingFooter;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    Styleable.AutoLoadingListView, 0, 0);
            layout = a.getResourceId(R.styleable.AutoLoadingListView_footerLayout, Layouts.autoLoadingFooter);
            a.recycle();
        }
        loadingView = (LinearLayout) LayoutInflater.from(getContext()).inflate(layout, null);
        footerState = PtrLoadState.IDLE;

        // The placeholder footer is added before any adapter, so footers can be swapped later.
        addFooterView(placeholder);
        setOnScrollListener(this);
        // Calls super directly because this class's own setRefreshListener stores into
        // callerRefreshListener instead.
        super.setRefreshListener(this);
    }

    /**
     * loading is reset on every call, even with no state change, so a new load can fire.
     * Footers are swapped only when the state changes.
     */
    private void setLoadingState(boolean state) {
        canLoadMore = state;
        loading = false;

        PtrLoadState newState;
        if (canLoadMore) {
            newState = PtrLoadState.LOADING;
        } else {
            newState = PtrLoadState.IDLE;
        }

        if (footerState == newState) {
            return;
        }

        footerState = newState;
        switch (footerState) {
            case IDLE:
                // The new footer is added before the old one is removed, so the list is never left
                // without a footer.
                addFooterView(placeholder);
                removeFooterView(loadingView);
                break;

            case LOADING:
                addFooterView(loadingView, null, false);
                removeFooterView(placeholder);
                // When already at the bottom, it jumps to the end so the loading footer comes into
                // view.
                if (this.getAdapter() != null && atBottom) {
                    setSelection(this.getAdapter().getCount());
                }
                break;
        }
    }

}
