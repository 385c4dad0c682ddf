/*
 * Animates a fling on the main-thread handler of a zoomable view by moving the image step by step
 * along an eased curve over 300 ms. Each run scrolls by the difference between the current and
 * previous eased offsets and then reposts itself until the time is up. At the end it applies the
 * view's fit offset, so the image is centred or snapped back to the view's edges.
 */
package com.welvatro.android.commons.zoomableimage;

import android.graphics.RectF;

import com.welvatro.android.commons.zoomableimage.easing.CubicEaseOut;

final class FlingRunnable implements Runnable {
	
	final ZoomableImageViewBase view;
	private final float duration;
	private final long startTime;
	private final float targetX;
	private final float targetY;
	float lastX;
	float lastY;            

	FlingRunnable(ZoomableImageViewBase view, long now, float targetX,
			float targetY) {
		this.view = view;
		this.duration = 300f;

		this.startTime = now;
		this.targetX = targetX;
		this.targetY = targetY;

		this.lastX = 0;
		this.lastY = 0;
	}

	public final void run() {
		final long now = System.currentTimeMillis();
		// Elapsed time is capped at the duration, so the last step lands exactly on the end of the
		// curve even when the frame arrives late.
		final float currentMs = Math.min(this.duration, now - this.startTime);
		final float x = CubicEaseOut.interpolate(currentMs, this.targetX,
				this.duration);
		final float y = CubicEaseOut.interpolate(currentMs, this.targetY,
				this.duration);
		// Only the change since the previous frame is applied, because scrollByClamped moves the
		// image relative to where it is now.
		this.view.scrollByClamped(x - this.lastX, y - this.lastY);
		this.lastX = x;
		this.lastY = y;
		if (currentMs < this.duration) {
			this.view.handler.post(this);
		} else {
			// A nonzero left or top in the fit offset means the image ended out of bounds or off
			// centre; scrollBy clamps again while correcting it.
			RectF fit = this.view.getFitOffset();
			if (fit.left != 0 || fit.top != 0) {
				this.view.scrollBy(fit.left, fit.top);
			}
		}
	}
}
