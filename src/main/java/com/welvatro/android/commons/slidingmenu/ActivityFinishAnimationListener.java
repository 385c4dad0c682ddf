/*
 * Ends the slide-out screen after the close animation. It marks the controller closing while the
 * animation runs, then finishes the activity, starts any pending intent once, turns off the
 * transition and resets the state to closed.
 */
package com.welvatro.android.commons.slidingmenu;

import android.view.animation.Animation;

final class ActivityFinishAnimationListener implements Animation.AnimationListener {

    final SlideoutController owner;

    ActivityFinishAnimationListener(SlideoutController controller) {
        owner = controller;
      }

    public final void onAnimationStart(Animation animation) {
      owner.state = 1;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
      owner.activity.finish();
      
      if (owner.pendingIntent != null) {
        owner.activity.startActivity(owner.pendingIntent);
        owner.pendingIntent = null;
      }
      
      owner.activity.overridePendingTransition(0, 0);
      owner.state = 0;
    }
}
