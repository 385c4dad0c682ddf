package com.shared.ui.res;

import com.ouestfrance.emploi.android.R;

/**
 * Stand-in for the shared resource holder its caller imports: the attribute arrays of the app's
 * views, taken from the app resources (res/values/shell.xml). The views read them by index.
 */
public final class StyleableAttrs {
    /** fr.welvatro.ofe.views.ImageButton: 0 caption (text), 1 icon (drawable) */
    public static final int[] IMAGE_BUTTON = R.styleable.ImageButton;
}
