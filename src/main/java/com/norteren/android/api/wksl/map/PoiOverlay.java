/*
 * Base ItemizedOverlay that keeps one balloon per overlay, created on the first tap and reused
 * after that. onTap hides this balloon and the balloons of the other PoiOverlays on the same map,
 * binds the tapped item, anchors the balloon at the item's point and pans the map there. A click
 * on the balloon's content reaches onBalloonClick through a PopupClickListener that holds the
 * tapped index.
 */
package com.norteren.android.api.wksl.map;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

/**
 * An abstract ItemizedOverlay, that provides the default "onTap" behavior.
 */
public abstract class PoiOverlay extends ItemizedOverlay
{
  MapController controller;
  private MapView mapView;
  private InfoWindow infoWindow;
  private int balloonOffset;

  public PoiOverlay(Drawable defaultMarker, MapView mapView)
  {
    super(defaultMarker);
    this.mapView = mapView;
    controller = mapView.getController();
  }

  /**
   * Allows subclasses to specify what happens after a click is performed on the
   * balloon. The default implementation returns false (not handled).
   * 
   * @param index
   *          The index of the item the popup was created for.
   * @return true if the popup click was handled, false otherwise.
   */
  protected boolean onBalloonClick(int index)
  {
    return false;
  }

  /**
   * Sets the vertical offset of the balloon.
   * 
   * @param bottomOffset
   *          The number of pixels by which to offset the balloon.
   */
  public final void setBalloonOffset(int bottomOffset)
  {
    balloonOffset = bottomOffset;
    // Before the first tap there is no balloon yet: onTap creates it with this offset.
    if (null != infoWindow)
    {
      infoWindow.setBottomOffset(bottomOffset);
    }
  }

  /**
   * The default implementation shows the popup of the item that is being
   * tapped, hides the popups of the other overlays and centers the map on the
   * item.
   */
  @Override
  protected boolean onTap(int index)
  {
    // Stays true when the balloon already exists, so it only gets new layout params; a newly built
    // balloon must be added to the map instead.
    boolean reuseView = true;

    GeoPoint geoPoint = createItem(index).getPoint();

    if (null == infoWindow)
    {
      infoWindow = new PoiBalloonView(mapView.getContext(), balloonOffset);
      reuseView = false;
    }
    infoWindow.getView().setVisibility(View.GONE);
    List overlays = mapView.getOverlays();
    // With a single overlay there is no other balloon to hide.
    if (overlays.size() > 1)
    {
      for (Object o : overlays)
      {
        if ((o instanceof PoiOverlay) && (o != this))
        {
          PoiOverlay other = (PoiOverlay) o;
          if (null != other.infoWindow)
          {
            other.infoWindow.getView().setVisibility(View.GONE);
          }
        }
      }
    }

    infoWindow.bind(createItem(index));

    MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
        MapView.LayoutParams.WRAP_CONTENT,
        geoPoint,
        Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    // MODE_MAP ties the position to the geographic point, so the balloon moves with the map as it
    // pans.
    params.mode = MapView.LayoutParams.MODE_MAP;
    // A new listener is set on every tap, so a click always reports the index of the item tapped
    // last.
    infoWindow.setCloseListener(new PopupClickListener(this, index));

    // Show the balloon
    infoWindow.getView().setVisibility(View.VISIBLE);
    if (reuseView)
    {
      infoWindow.getView().setLayoutParams(params);
    }
    else
    {
      mapView.addView(infoWindow.getView(), params);
    }
    controller.animateTo(geoPoint);

    return true;
  }
}
