/*
 * Contract for the popup an overlay shows over a tapped item: its view, the item it displays, its
 * bottom offset in pixels, and the click handler for its content.
 */
package com.norteren.android.api.wksl.map;

import android.view.View;

import com.google.android.maps.OverlayItem;

public abstract interface InfoWindow
{
  public abstract View getView();

  public abstract void bind(OverlayItem item);

  public abstract void setBottomOffset(int bottomOffset);

  public abstract void setCloseListener(View.OnClickListener listener);
}
