/*
 * Overlay over a list of PoiMarker items that is also their MarkerProvider, picking each icon from
 * a static map keyed by category id. populate runs in the constructor, so the list must be filled
 * before construction; size and createItem both read from it. A tap on a selectable overlay shows
 * the balloon and lifts it by the marker's height. When the selection listener reports a
 * selection, the tapped item becomes the only highlighted one and takes focus.
 */
package com.norteren.android.api.wksl.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.norteren.android.api.wksl.model.Category;
import com.norteren.android.api.wksl.model.Poi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;

public final class PoiMarkerOverlay extends PoiOverlay implements MarkerProvider
{
	/**
	 * Shared by all instances; keys are Integer category ids and values are Drawables, and nothing
	 * in this class fills it.
	 */
	public static HashMap markerIcons = new HashMap();
	private Selectable selectionListener;
	private ArrayList items;
	private boolean selectable;

	public PoiMarkerOverlay(Drawable defaultMarker, MapView mapView, ArrayList items, boolean selectable, Selectable selectionListener)
	{
		super(defaultMarker, mapView);
		this.items = items;
		this.selectable = selectable;
		this.selectionListener = selectionListener;
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i)
	{
		return (PoiMarker) items.get(i);
	}

	public final int size()
	{
		return items.size();
	}

	@Override
	protected final boolean onBalloonClick(int index)
	{
		super.onBalloonClick(index);
		PoiMarker poiMarker = (PoiMarker) getItem(index);
		if ((poiMarker != null) && (this.selectionListener != null))
		{
		}
		return true;
	}

	@Override
	protected final boolean onTap(int index)
	{
		PoiMarker poiMarker = (PoiMarker) getItem(index);
		if (this.selectable)
		{
			super.onTap(index);
			// A poi whose category has no icon keeps the balloon's current offset.
			Drawable marker = poiMarker.getMarker(0);
			if ((poiMarker != null) && (marker != null))
				super.setBalloonOffset(marker.getIntrinsicHeight());
		}
		if ((null != poiMarker) && (null != this.selectionListener))
		{
			if ((this.selectionListener.isSelected()) && (null != poiMarker))
			{
				ListIterator iterator = this.items.listIterator();
				while (iterator.hasNext())
					((PoiMarker) iterator.next()).setHighlighted(false);
				poiMarker.setHighlighted(true);
				setFocus(poiMarker);
				return true;
			}
		}
		return true;
	}

	@Override
	public final Drawable getMarker(Poi poi)
	{
		Set categories = poi.getCategories();
		// Only the first element of the category array is used, so for a poi with several
		// categories the set's iteration order decides the icon; a poi with no category gets -1
		// and so a null icon.
		int categoryId = categories.size() > 0 ? ((Category) categories.toArray()[0]).getId().intValue() : -1;
		Drawable image = null;
		if (-1 != categoryId)
		  image = (Drawable) markerIcons.get(Integer.valueOf(categoryId));
		return image;
	}
}
