/*
 * Republishes the app's attribute arrays for the widgets to pass to obtainStyledAttributes. An
 * attribute's index in the resulting TypedArray is its position in the array, as given by the
 * app's R.styleable index constants.
 */
package com.welvatro.android.commons;

import com.ouestfrance.emploi.android.R;

/**
 * Attribute arrays of the widgets, taken from the app resources. The widgets read them by index.
 */
public final class Styleable {
    public static final int[] RadioButtonBar = R.styleable.RadioButtonBar;
    public static final int[] titleBar = R.styleable.titleBar;
    public static final int[] FontableTextView = R.styleable.FontableTextView;
    public static final int[] PullToRefreshListView = R.styleable.PullToRefreshListView;
    public static final int[] AutoLoadingListView = R.styleable.AutoLoadingListView;
    public static final int[] CoverFlow = R.styleable.CoverFlow;
    public static final int[] SlideMenuView = R.styleable.SlideMenuView;
}
