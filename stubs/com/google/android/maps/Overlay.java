package com.google.android.maps;

/**
 * Stand-in for Maps v1 (com.google.android.maps): a layer drawn over the map; the stand-in draws
 * nothing.
 */
public abstract class Overlay {
}
