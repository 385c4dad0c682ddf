/*
 * The same two footer states, for the pull-to-refresh auto-loading list.
 */
package com.welvatro.android.commons.autoloadinglistview;

enum PtrLoadState {
    IDLE, LOADING
}
