/*
 * Holds view ids as compile-time constants that javac inlines into every class that reads them.
 * Each value must equal the id given to its view in the inflated layouts, or findViewById on those
 * layouts returns null.
 */
package com.norteren.android.api;

/**
 * Literal view ids, pinned to the wk_ ids by res/values/public.xml.
 */
public final class ViewIds {
    public static final int logo = 0x7f050000;
    public static final int tabContainer = 0x7f050001;
    public static final int splashImage = 0x7f050002;
    public static final int webView = 0x7f050003;
    public static final int dialogWebView = 0x7f050004;
    public static final int balloonContent = 0x7f050005;
    public static final int balloonTitle = 0x7f050006;
    public static final int balloonSnippet = 0x7f050007;
    public static final int balloonClose = 0x7f050008;
}
