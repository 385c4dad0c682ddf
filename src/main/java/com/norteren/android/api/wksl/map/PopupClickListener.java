package com.norteren.android.api.wksl.map;

import android.view.View;

/**
 * The listener for a popup click event.
 */
final class PopupClickListener implements android.view.View.OnClickListener
{
  final PoiOverlay overlay;
  private final int index;

  PopupClickListener(PoiOverlay paramPoiOverlay, int paramInt)
  {
    this.overlay = paramPoiOverlay;
    this.index = paramInt;
  }

  @Override
  public final void onClick(View v)
  {
    this.overlay.onBalloonClick(this.index);
  }
}
