/*
 * Click listener that hides the balloon it was built with by setting it GONE; the view stays
 * attached, so a later bind makes it visible again.
 */
package com.norteren.android.api.wksl.map;

import android.view.View;

/**
 * ClickListener for the balloon close button.
 */
final class BalloonCloseListener implements View.OnClickListener
{
  final PoiBalloonView balloon;

  BalloonCloseListener(PoiBalloonView balloonView )
  {
    balloon = balloonView;
  }

  @Override
  public final void onClick( View v )
  {
    balloon.setVisibility( View.GONE );
  }
}
