/*
 * Lists five kinds of change to a zoomable image: center, move, zoom, layout and reset.
 */
package com.welvatro.android.commons.zoomableimage;

public enum ChangeType {
	Center, Move, Zoom, Layout, Reset
}
