/*
 * Holds layout ids as compile-time constants. Javac copies such constants into each class that
 * reads them, so changing a value also means rebuilding those classes.
 */
package com.norteren.android.api;

/**
 * Literal layout ids, pinned to the wk_ layouts by res/values/public.xml.
 */
public final class LayoutIds {
    public static final int main = 0x7f030000;
    public static final int defaultLayout = 0x7f030001;
    public static final int splashLayout = 0x7f030002;
    public static final int webViewLayout = 0x7f030003;
    public static final int dialogLayout = 0x7f030004;
    public static final int balloonOverlay = 0x7f030005;
}
