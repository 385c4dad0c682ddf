package com.welvatro.android.commons.pulltorefreshlistview;

import android.view.ViewGroup;
import android.view.animation.Animation;

/***
 * A listener and work pad for the animateHeaderOut method in the PullToRefreshListView control.
 *
 */
final class HeaderAnimationListener implements Animation.AnimationListener {

    /// A storage attribute for the old height of the list in memory
    private int savedHeight;

    /// The list view to work against
    final PullToRefreshListView listView;

    /***
     * Constructor
     * @param listView - The parent list view
     */
    HeaderAnimationListener(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        ViewGroup.LayoutParams params = this.listView.getLayoutParams();
        // The original height is kept as it is, including MATCH_PARENT or WRAP_CONTENT, and
        // restored at the end.
        this.savedHeight = params.height;
        // Taller by the header height, so sliding the list up leaves no blank strip at the bottom.
        params.height = this.listView.getHeight() + this.listView.headerView.getHeight();
        this.listView.setLayoutParams(params);
        if(this.listView.scrollBarEnabled) {
            this.listView.setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // State first, then hide. After onRefreshComplete the state is already PULL_TO_REFRESH, so
        // this call restores the arrow and the pull label.
        this.listView.setState(RefreshState.PULL_TO_REFRESH);
        this.listView.setHeaderOffset(-this.listView.headerContent.getHeight());
        ViewGroup.LayoutParams params = this.listView.getLayoutParams();
        params.height = this.savedHeight;
        this.listView.setLayoutParams(params);
        if(this.listView.scrollBarEnabled) {
            this.listView.setVerticalScrollBarEnabled(true);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
