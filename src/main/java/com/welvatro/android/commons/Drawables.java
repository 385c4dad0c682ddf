/*
 * Republishes the app's drawable resource ids for the widgets. Each value is an id to pass to
 * Resources.getDrawable or setBackgroundResource, not a drawable.
 */
package com.welvatro.android.commons;

import com.ouestfrance.emploi.android.R;

/**
 * Drawables of the widgets, taken from the app resources.
 */
public final class Drawables {
    public static final int defaultButtonBackground = R.drawable.commons_button_background;
    public static final int defaultProgressImage = R.drawable.commons_progress_image;
    public static final int slideMenuShadow = R.drawable.commons_slide_menu_shadow;
}
