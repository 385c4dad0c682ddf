/*
 * Animates a zoom on the main-thread handler of a zoomable view by raising or lowering the scale
 * linearly in time about a fixed focus point. Each run computes the scale for the elapsed time,
 * zooms to it and reposts itself until the duration has passed.
 */
package com.welvatro.android.commons.zoomableimage;

final class ZoomRunnable implements Runnable {
	
	final ZoomableImageViewBase view;
	private final float duration;
	private final long startTime;
	private final float startScale;
	private final float stepScale;
	private final float focusX;
	private final float focusY;

	ZoomRunnable(ZoomableImageViewBase view, float duration, long startTime, float startScale, float stepScale, float focusX, float focusY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.stepScale = stepScale;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	public final void run() {
		final long now = System.currentTimeMillis();
		// Capping at the duration means the final frame sets exactly startScale + stepScale *
		// duration, the target, even if it runs late.
		final float currentMs = Math.min(this.duration, now - this.startTime);
		// Example: start 1, step 0.01 and duration 200 end at 3.
		final float target = startScale + stepScale * currentMs;
        view.zoomAtPoint(target, focusX, focusY);
		// After the final frame nothing is reposted, so the animation stops by itself.
		if (currentMs < this.duration) {
			this.view.handler.post(this);
		}
	}
}
