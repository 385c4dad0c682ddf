/*
 * Republishes the app's layout resource ids for the widgets to pass to LayoutInflater.inflate.
 * Each layout must contain the views that the widgets look up through Ids.
 */
package com.welvatro.android.commons;

import com.ouestfrance.emploi.android.R;

/**
 * Layouts the widgets inflate, taken from the app resources.
 */
public final class Layouts {
    public static final int titleBar = R.layout.commons_title_bar;
    public static final int pullToRefreshHeader = R.layout.commons_pull_to_refresh_header;
    public static final int autoLoadingFooter = R.layout.commons_auto_loading_footer;
    public static final int circleMenu = R.layout.commons_circle_menu;
    public static final int slideout = R.layout.commons_slideout;
}
