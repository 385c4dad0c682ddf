/*
 * Maps a poi to the drawable shown as its marker; PoiMarker asks it on every getMarker call, and a
 * null result leaves the item without an icon.
 */
package com.norteren.android.api.wksl.map;

import android.graphics.drawable.Drawable;

import com.norteren.android.api.wksl.model.Poi;

/**
 * The MarkerProvider is the strategy interface that allows the PoiOverlay to be
 * agnostic to the way markers are searched.
 */
public abstract interface MarkerProvider
{
  public abstract Drawable getMarker(Poi poi);
}
