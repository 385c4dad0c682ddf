/*
 * OverlayItem that carries a poi and asks a MarkerProvider for the icon on every request instead
 * of storing a drawable. The overlay calls getMarker with a state bitset, and that state is
 * applied to the returned drawable.
 */
package com.norteren.android.api.wksl.map;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.norteren.android.api.wksl.model.Poi;

/**
 * Map item holding a poi, whose marker is supplied by a MarkerProvider.
 */
public final class PoiMarker extends OverlayItem
{
	protected Poi poi;
	private boolean highlighted;
	private MarkerProvider markerProvider;

	public PoiMarker(GeoPoint point, String title, String snippet, Poi poi, MarkerProvider markerProvider)
	{
		super(point, title, snippet);
		this.poi = poi;
		this.markerProvider = markerProvider;
	}

	public final Poi getPoi()
	{
		return this.poi;
	}

	@Override
	public final String getTitle()
	{
		return super.getTitle();
	}

	/**
	 * When the provider has no drawable, a warning naming the poi is logged and null is returned
	 * without calling setState.
	 */
	public final Drawable getMarker(int stateBitset)
	{
		Drawable marker = this.markerProvider.getMarker( this.poi );
		if (marker == null)
		{
			Log.w("PoiMarker", "No drawable for poi : " + this.poi);
		}
		else
		{
		  setState( marker, stateBitset );
		}
		return marker;
	}

	public final void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}
}
