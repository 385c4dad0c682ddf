/*
 * Republishes the app's dimension resource ids under the widgets' own names, so widget code need
 * not import the app's R class. Each value is an id, not a size; Resources.getDimensionPixelSize
 * turns it into pixels for the current screen.
 */
package com.welvatro.android.commons;

import com.ouestfrance.emploi.android.R;

/**
 * Dimensions of the widgets, taken from the app resources.
 */
public final class Dimen {
    public static final int defaultTextSize = R.dimen.commons_default_text_size;
    public static final int titleTextSize = R.dimen.commons_title_text_size;
    public static final int itemSize = R.dimen.commons_circle_menu_item_size;
    public static final int radius = R.dimen.commons_circle_menu_radius;
    public static final int bezelWidth = R.dimen.commons_bezel_width;
    public static final int slideMenuMarginRight = R.dimen.commons_slide_menu_margin_right;
    public static final int slideMenuMinTouchY = R.dimen.commons_slide_menu_min_touch_y;
    public static final int slideMenuBounceDistance = R.dimen.commons_slide_menu_bounce_distance;
}
