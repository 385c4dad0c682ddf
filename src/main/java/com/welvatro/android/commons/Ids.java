/*
 * Republishes the app's view id resources under the widgets' own names, so widget code can find
 * its child views without importing the app's R class. The layouts the widgets inflate must
 * declare their views with these same ids, or the lookups return null.
 */
package com.welvatro.android.commons;

import com.ouestfrance.emploi.android.R;

/**
 * View ids and view tag keys used by the widgets, taken from the app resources.
 */
public final class Ids {
    /**
     * These ids also serve as keys for View.setTag(int, Object), which accepts only keys that are
     * application resource ids. Each distinct R.id name gets its own value, so no two tag keys
     * here collide.
     */
    public static final int titleContent = R.id.commons_title_content;
    public static final int leftSpacer = R.id.commons_left_spacer;
    public static final int rightSpacer = R.id.commons_right_spacer;
    public static final int leftButton = R.id.commons_left_button;
    public static final int rightButton = R.id.commons_right_button;
    public static final int titleText = R.id.commons_title_text;
    public static final int titleIcon = R.id.commons_title_icon;
    public static final int leftProgress = R.id.commons_left_progress;
    public static final int rightProgress = R.id.commons_right_progress;
    public static final int leftIcon = R.id.commons_left_icon;
    public static final int rightIcon = R.id.commons_right_icon;
    public static final int headerContent = R.id.commons_header_content;
    public static final int statusText = R.id.commons_status_text;
    public static final int lastUpdatedText = R.id.commons_last_updated_text;
    public static final int arrowImage = R.id.commons_arrow_image;
    public static final int progressView = R.id.commons_progress_view;
    public static final int toggleButton = R.id.commons_toggle_button;
    public static final int overlay = R.id.commons_overlay;
    public static final int collapsedBounds = R.id.commons_collapsed_bounds;
    public static final int expandedBounds = R.id.commons_expanded_bounds;
    public static final int slideMenu = R.id.commons_slide_menu;
    public static final int slideContent = R.id.commons_slide_content;
    public static final int slidedImage = R.id.commons_slided_image;
    public static final int slideMenuLayout = R.id.commons_slide_menu_layout;
}
