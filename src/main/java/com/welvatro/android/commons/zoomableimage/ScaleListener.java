/*
 * Applies pinch gestures to a ZoomableImageView by zooming about the pinch focus point on every
 * scale event. The new scale is the view's stored scale times the detector's factor, clamped
 * between 0.9 and the view's maximum. Each event also resets the double-tap zoom direction to
 * increase.
 */
package com.welvatro.android.commons.zoomableimage;

import android.view.ScaleGestureDetector;

final class ScaleListener extends
		ScaleGestureDetector.SimpleOnScaleGestureListener {
	
	final ZoomableImageView view;

	ScaleListener(ZoomableImageView view) {
		this.view = view;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
        final float span = detector.getCurrentSpan() - detector.getPreviousSpan();
        // For example, a stored scale of 2 with a factor of 1.1 gives 2.2; a factor that would
        // take it below 0.9 is held at 0.9.
        final float newScale = view.scale * detector.getScaleFactor();
        final float targetScale = Math.min(view.getMaxScale(), Math.max(newScale, 0.9f));
        
        view.zoomAtPoint(targetScale, detector.getFocusX(), detector.getFocusY());
        			
        view.scale = Math.min(view.getMaxScale(), Math.max(targetScale, 0.9f));
        view.zoomDirection = 1;
        view.invalidate();
        return true;
	}

}
