/*
 * Footer state of AutoLoadingListView: placeholder when IDLE, loading view when LOADING.
 */
package com.welvatro.android.commons.autoloadinglistview;

enum LoadState {
    IDLE, LOADING
}
