package com.google.android.maps;

import android.content.Context;

/**
 * Stand-in for Maps v1 (com.google.android.maps): the overlay of the device's own place; the
 * stand-in shows nothing.
 */
public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(Context context, MapView mapView) {
    }
}
