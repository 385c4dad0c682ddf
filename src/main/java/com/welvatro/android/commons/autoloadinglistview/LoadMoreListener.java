/*
 * Called by the auto-loading lists when the armed list end comes into view.
 */
package com.welvatro.android.commons.autoloadinglistview;

public interface LoadMoreListener {
    void onLoadMore();
}
