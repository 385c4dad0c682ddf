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
	protected final boolean onBalloonClick(int paramInt)
	{
		super.onBalloonClick(paramInt);
		PoiMarker localPoiMarker = (PoiMarker) getItem(paramInt);
		if ((localPoiMarker != null) && (this.selectionListener != null))
		{
			Selectable localSelectable = this.selectionListener;
			Poi localPoi1 = localPoiMarker.getPoi();
		}
		return true;
	}

	@Override
	protected final boolean onTap(int paramInt)
	{
		PoiMarker localPoiMarker1 = (PoiMarker) getItem(paramInt);
		if (this.selectable)
		{
			super.onTap(paramInt);
			// A poi whose category has no icon keeps the balloon's current offset.
			Drawable marker = localPoiMarker1.getMarker(0);
			if ((localPoiMarker1 != null) && (marker != null))
				super.setBalloonOffset(marker.getIntrinsicHeight());
		}
		if ((null != localPoiMarker1) && (null != this.selectionListener))
		{
			Selectable localSelectable = this.selectionListener;
			Poi localPoi1 = localPoiMarker1.getPoi();
			if ((localSelectable.isSelected()) && (null != localPoiMarker1))
			{
				ListIterator localListIterator = this.items.listIterator();
				while (localListIterator.hasNext())
					((PoiMarker) localListIterator.next()).setHighlighted(false);
				localPoiMarker1.setHighlighted(true);
				setFocus(localPoiMarker1);
				return true;
			}
		}
		return true;
	}

	@Override
	public final Drawable getMarker(Poi localPoi)
	{
		Set localSet = localPoi.getCategories();
		int j = localSet.size() > 0 ? (      (Category) localSet.toArray()[0]).getId().intValue() : -1;
		Drawable image = null;
		if (-1 != j)
		  image = (Drawable) markerIcons.get(Integer.valueOf(j));
		return image;
	}
}
