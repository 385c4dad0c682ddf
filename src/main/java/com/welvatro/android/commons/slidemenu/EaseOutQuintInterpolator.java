/*
 * Ease-out curve, (input − 1)^5 + 1, that rises fast from 0 to 1.
 */
package com.welvatro.android.commons.slidemenu;

import android.view.animation.Interpolator;

public final class EaseOutQuintInterpolator implements Interpolator {
   @Override
   public final float getInterpolation(float input) {
      return (float)Math.pow(input - 1.0F, 5.0) + 1.0F;
   }
   
}
