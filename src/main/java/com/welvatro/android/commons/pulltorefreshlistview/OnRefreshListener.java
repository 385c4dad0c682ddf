package com.welvatro.android.commons.pulltorefreshlistview;

/***
 * A listener interface that can be registered against the method
 * "setRefreshListener" in the pull-to-refresh list view.
 *
 * When the list enters the refreshing state, the interface's
 * onRefresh callback method is called.
 *
 */
public interface OnRefreshListener {
    /***
     * A callback method that will be called after the user has
     * performed the 'down-pull' action. It is up to the API user
     * to call the 'onRefreshComplete' method of the list view once
     * the data has been refreshed, either later or directly from
     * this callback method.
     */
    void onRefresh();
}
