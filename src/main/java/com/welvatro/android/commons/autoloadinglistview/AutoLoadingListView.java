/*
 * ListView that loads further pages by itself. It is its own scroll listener, and once the last
 * row is on screen while startLoading(true) has armed it, it calls LoadMoreListener.onLoadMore a
 * single time. startLoading swaps between a non-selectable loading footer and an empty placeholder
 * footer.
 */
package com.welvatro.android.commons.autoloadinglistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.Layouts;
import com.welvatro.android.commons.Styleable;

public class AutoLoadingListView extends ListView implements AbsListView.OnScrollListener {

    private View loadingView;

    private LoadState state = LoadState.IDLE;

    private LoadMoreListener loadMoreListener;

    /**
     * Created in a field initializer, which runs after the ListView constructor, so getContext is
     * already set.
     */
    private View placeholder = new View(getContext());

    private boolean loading = false;

    private boolean canLoadMore = false;
    private boolean atBottom = false;


    public AutoLoadingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AutoLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * true arms one onLoadMore at the list end and shows the loading footer; false shows none.
     */
    public final void startLoading(boolean state) {
        canLoadMore = state;
        // Reset on every call, even without a state change, so the next arrival at the bottom can
        // fire again.
        loading = false;

        LoadState newState = state ? LoadState.LOADING : LoadState.IDLE;
        if (this.state == newState) {
            return;
        }
        this.state = newState;
        if (state) {
            // The new footer is added before the old one is removed, so the list keeps a footer
            // throughout.
            addFooterView(loadingView, null, false);
            removeFooterView(placeholder);
        } else {
            addFooterView(placeholder);
            removeFooterView(loadingView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return;
        }
        // The total counts the footer too. Example: first 10, visible 5 and total 15 means the
        // last row, the footer, is on screen.
        atBottom = (firstVisibleItem + visibleItemCount == totalItemCount);

        if (loadMoreListener != null && atBottom && canLoadMore && !loading) {
            // Set before the callback, so scroll events raised during onLoadMore do not call it
            // again.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void init(Context context, AttributeSet attrs) {
        int layout = Layouts.autoLoadingFooter;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    Styleable.AutoLoadingListView, 0, 0);
            // The footerLayout attribute selects the footer layout. The default applies when the
            // attribute is absent.
            layout = a.getResourceId(R.styleable.AutoLoadingListView_footerLayout, Layouts.autoLoadingFooter);
            a.recycle();
        }
        // The footer layout's root must be a LinearLayout for this cast.
        loadingView = (LinearLayout) LayoutInflater.from(getContext()).inflate(layout, null);
        state = LoadState.IDLE;

        addFooterView(placeholder);
        // A later setOnScrollListener call from outside replaces this and stops auto-loading.
        setOnScrollListener(this);
    }



}
