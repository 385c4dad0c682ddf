/*
 * Maps time to a value that rises to 1 and then bounces back to 0, which the slide menu uses for
 * its bounce hint.
 */
package com.welvatro.android.commons.slidemenu;

import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public final class DecelerateBounceInterpolator implements Interpolator {
   private Interpolator decelerateInterpolator = new DecelerateInterpolator();
   private Interpolator bounceInterpolator = new BounceInterpolator();
   private static final float DECELERATE_FRACTION = 0.33F;
   private static final float BOUNCE_FRACTION = 0.67F;

   public final float getInterpolation(float input) {
      // The first third decelerates from 0 to 1. From input 0.33 the result is 1 minus a bounce
      // over the remaining 0.67, so input 1.0 ends at 0.
      return input < DECELERATE_FRACTION ? this.decelerateInterpolator.getInterpolation(input / DECELERATE_FRACTION) : 1.0F - this.bounceInterpolator.getInterpolation((input - DECELERATE_FRACTION) / BOUNCE_FRACTION);
   }
   
}
