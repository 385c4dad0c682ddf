package com.google.android.maps;

/**
 * Stand-in for Maps v1 (com.google.android.maps): a point in microdegrees.
 */
public class GeoPoint {

    private final int latitudeE6;

    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
