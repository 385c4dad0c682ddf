/*
 * Turns taps and drags on a ZoomableImageView into zoom and pan actions. A double tap steps
 * through the view's zoom levels with an animated zoom at the tap point. A single-finger scroll
 * pans the image only when it is zoomed away from scale 1. A fast single-finger fling starts a
 * FlingRunnable. Multi-finger events and any gesture during a pinch are left to the scale
 * detector.
 */
package com.welvatro.android.commons.zoomableimage;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final ZoomableImageView view;

	GestureListener(ZoomableImageView view) {
		this.view = view;
	}

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
    	final float scale = view.getScale();
    	final float targetScale = view.nextZoomScale(scale, view.getMaxScale());
    	// The next level is clamped to between 0.9 and the view's maximum scale and stored in
    	// view.scale before the 200 ms animation starts.
    	view.scale = Math.min(view.getMaxScale(), Math.max(targetScale, 0.9f));
        view.animateZoom(view.scale, e.getX(), e.getY(), 200.0f);
        view.invalidate();
        return true;
    }

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		boolean consumed = false;
		if (e1 != null && e2 != null) {
			// Returning false leaves multi-touch moves to the pinch handler.
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || view.scaleDetector.isInProgress()) {
				consumed = false;
			} else if (view.getScale() == 1f) {
				consumed = false;
			} else {
				// Scroll distances are the finger movement reversed, so the sign is flipped to
				// move the image with the finger.
				view.scrollBy(-distanceX, -distanceY);
				view.invalidate();
				consumed = true;
			}
		}

		return consumed;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean consumed = false;
		
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || view.scaleDetector.isInProgress()) {
			consumed = false;
		} else {
	        float diffX = e2.getX() - e1.getX();
	        float diffY = e2.getY() - e1.getY();

	        // Only flings faster than 800 pixels per second on either axis count; the fling then
	        // travels half the distance the finger moved, e.g. a 400px drag gives a 200px fling.
	        if(Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
	        	view.startFling(diffX / 2, diffY / 2);
	        	view.invalidate();
	        	consumed = true;
	        }
		}
	    
        return consumed;
	}

}
