package com.google.android.maps;

/**
 * Stand-in for Maps v1 (com.google.android.maps): moves the map; the stand-in keeps the centre.
 */
public final class MapController {

    private GeoPoint center;

    MapController() {
    }

    public void animateTo(GeoPoint point) {
        // Only stores the point; Maps v1 pans the map to it.
        center = point;
    }
}
