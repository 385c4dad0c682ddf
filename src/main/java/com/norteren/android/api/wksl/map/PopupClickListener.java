/*
 * Click listener that forwards to its overlay's onBalloonClick with the item index fixed at
 * construction, ignoring the returned flag.
 */
package com.norteren.android.api.wksl.map;

import android.view.View;

/**
 * The listener for a popup click event.
 */
final class PopupClickListener implements android.view.View.OnClickListener
{
  final PoiOverlay overlay;
  private final int index;

  PopupClickListener(PoiOverlay overlay, int index)
  {
    this.overlay = overlay;
    this.index = index;
  }

  @Override
  public final void onClick(View v)
  {
    this.overlay.onBalloonClick(this.index);
  }
}
