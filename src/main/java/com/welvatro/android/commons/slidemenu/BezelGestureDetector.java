/*
 * Recognizes a touch that starts inside a strip along the left edge and then moves right by more
 * than the touch slop. A down inside the strip arms detection, and each move has to keep going
 * right. Once the distance from the start passes the slop, the detected flag latches until reset
 * is called. Callers pass in every event, poll isDetected, and read getBezelStartX as the drag
 * origin.
 */
package com.welvatro.android.commons.slidemenu;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.welvatro.android.commons.Dimen;

public final class BezelGestureDetector {
   private final float bezelWidth;
   private final int touchSlop;
   private boolean detecting = false;
   /**
    * Stays true after detection stops, so callers keep seeing it on later events until reset
    * clears it.
    */
   private boolean detected = false; 
   private float lastX;
   private float bezelStartX;

   public BezelGestureDetector(Context context) {
      this.bezelWidth = context.getResources().getDimension(Dimen.bezelWidth);
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
   }

   public final void processEvent(MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            if (this.bezelWidth > event.getX()) {
               this.detecting = true;
               this.bezelStartX = event.getX();
               this.lastX = this.bezelStartX;
            }
            break;

         case MotionEvent.ACTION_MOVE:
            if (this.detecting) {
               // A move that is not strictly to the right of the last x ends detection for the
               // gesture, and so does a move that does not change x. Example: with a slop of 8 and
               // a start at x 10, reaching x 19 gives a distance of 9 and sets detected.
               if (this.lastX < event.getX()) {
                  this.lastX = event.getX();
                  
                  if (this.touchSlop < Math.abs(this.lastX - this.bezelStartX) ) {
                     this.detected = true;
                     cancelDetection();
                  }
               } else {
                  Log.w("BezelGestureDetector", "[Bezel_detection] !!! Moving left : give up detection !!!");
                  cancelDetection();
               }
            }
            break;
      }
   }

   public final boolean isDetected() {
      return this.detected;
   }

   public final float getBezelStartX() {
      return this.bezelStartX;
   }

   public final void reset() {
      this.detected = false;
      this.bezelStartX = 0.0F;
      this.lastX = 0.0F;
      
      cancelDetection();
   }

   private void cancelDetection() {
      if (this.detecting) {
         this.detecting = false;
      }
   }
   
}
