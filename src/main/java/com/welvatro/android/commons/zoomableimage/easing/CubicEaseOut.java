package com.welvatro.android.commons.zoomableimage.easing;

/**
 * <p>t = current time</p>
 * <p>c = change in value</p>
 * <p>d = duration</p>
 * Cubic ease-out starting from 0.
 */
public final class CubicEaseOut {
	/**
	 * Returns 0 at t=0 and the full change at t=duration. Halfway it returns 0.875×change, since
	 * (0.5−1)³+1 = 0.875.
	 */
	public static float interpolate (float t, float /*c*/change, float /*d*/duration) {
		return change*((t=t/duration-1)*t*t + 1);
	}
}
