package com.welvatro.android.commons.pulltorefreshlistview;

import android.view.ViewTreeObserver;

/***
 * A listener and work pad for the global layout event in the PullToRefreshListView control.
 *
 */
final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /// The host list view
    final PullToRefreshListView listView;

    /***
     * Constructor
     * @param listView - The parent list view
     */
    HeaderLayoutListener(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onGlobalLayout() {
        int initialHeaderHeight = this.listView.headerContent.getHeight();
        // The header height is 0 until the header has been laid out
        if(initialHeaderHeight > 0) {
            // Static, so every list shares the last measured header height.
            PullToRefreshListView.headerHeight = initialHeaderHeight;
            if((PullToRefreshListView.headerHeight > 0) && (this.listView.state != RefreshState.REFRESHING)) {
                this.listView.setHeaderOffset(-PullToRefreshListView.headerHeight);
                this.listView.requestLayout();
            }
        }
        // Removed after the first call, whether or not a height was found; onScrollChanged can
        // still hide the header later.
        this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
