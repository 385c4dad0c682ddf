/*
 * Asked by PoiMarkerOverlay on each tap whether the item should be highlighted and focused.
 */
package com.norteren.android.api.wksl.map;

public abstract interface Selectable
{
  public abstract boolean isSelected();
}
