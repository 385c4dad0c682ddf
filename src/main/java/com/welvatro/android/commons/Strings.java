/*
 * Republishes the app's string resource ids for the widgets. Each is resolved with
 * Context.getString, so the app's translated resources apply.
 */
package com.welvatro.android.commons;

import com.ouestfrance.emploi.android.R;

/**
 * Strings of the widgets, taken from the app resources.
 */
public final class Strings {
    public static final int pullToRefresh = R.string.commons_pull_to_refresh;
    public static final int releaseToRefresh = R.string.commons_release_to_refresh;
    public static final int refreshing = R.string.commons_refreshing;
    public static final int shareTitle = R.string.commons_share_title;
}
