/*
 * MapView built from XML that, once inflation has finished, takes its controller, turns on the
 * built-in zoom controls and creates a location overlay bound to itself.
 */
package com.norteren.android.api.wksl.map;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

/**
 * The map view that holds the balloon overlay.
 */
public class PoiMapView extends MapView {

  private MapController controller = null;

  private MyLocationOverlay locationOverlay = null;

  private PoiMarkerOverlay overlay = null;

  private boolean initialized = false;
  private boolean followingLocation = false;

  public PoiMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Overridden here in order to properly initialize the controller.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    controller = getController();
    setBuiltInZoomControls(true);
    locationOverlay = new MyLocationOverlay(getContext(), this);
  }
}
