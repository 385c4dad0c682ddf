package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Maps v1 (com.google.android.maps): an item of an ItemizedOverlay.
 */
public class OverlayItem {

    private final GeoPoint point;

    private final String title;

    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    /**
     * The item has no marker of its own: the overlay's default one is drawn.
     */
    public Drawable getMarker(int stateBitset) {
        return null;
    }

    /**
     * The stand-in draws no states: the marker keeps its own.
     */
    public static void setState(Drawable drawable, int stateBitset) {
    }
}
