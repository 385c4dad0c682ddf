package com.welvatro.android.commons.radiobuttonbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * This internal class exists to get rid of the circle zone around the buttons.
 */
final class EmptyButtonDrawable extends Drawable {
	final RadioButtonBar buttonBar;

	EmptyButtonDrawable(RadioButtonBar radioButtonBar) {
		buttonBar = radioButtonBar;
	}

	/**
	 * Paints nothing, so the radio circle disappears while the button keeps its text, icons and
	 * background.
	 */
	@Override
	public final void draw(Canvas canvas) {
		/*
		 * Nothing as we want nothing here
		 */
	}

	@Override
	public final int getOpacity() {
		// TRANSPARENT reports that this drawable covers no pixels.
		return PixelFormat.TRANSPARENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		/*
		 * Nothing as we want nothing here
		 */
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		/*
		 * Nothing as we want nothing here
		 */
	}
}
