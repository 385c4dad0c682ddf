/*
 * Shows a bitmap through an ImageView matrix made of two parts: a base matrix that fits the image
 * into the view (keeping its aspect ratio, or stretching it when the scale type is FIT_XY), and a
 * supplementary matrix holding user zoom and pan. Their product is pushed to the ImageView
 * whenever either changes. Zoom, scroll and fling go through the supplementary matrix, and every
 * change is followed by a correction that centres an image smaller than the view or pulls an edge
 * back to the view's border. Zoom and fling animations are runnables posted to a shared Handler.
 */
package com.welvatro.android.commons.zoomableimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomableImageViewBase extends ImageView {

	/**
	 * Fit-to-view transform, rebuilt on layout and on scale-type change.
	 */
	protected Matrix baseMatrix;
	/**
	 * User zoom and pan; its X scale is what getScale reports, so 1 means the fitted size.
	 */
	protected Matrix suppMatrix;
	protected Handler handler;
	/**
	 * Runs once on the next layout, then is cleared.
	 */
	protected Runnable pendingRunnable;
	/**
	 * Reused holder for baseMatrix times suppMatrix, so each update allocates no new matrix.
	 */
	protected final Matrix drawMatrix;
	protected final float[] matrixValues;
	protected int viewWidth;
	protected int viewHeight;
	protected final ImageState bitmapState;
	protected float maxScale;

	private boolean fitXY;

    /**
     * Convenience constructor
     *
     * @param context
     * @param attrs XML attributes
     */
    public ZoomableImageViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        handler = new Handler();
        pendingRunnable = null;
        
        drawMatrix = new Matrix();
        matrixValues = new float[9];
        
        viewWidth = -1;
        viewHeight = -1;
        bitmapState = new ImageState();
        
        fitXY = false;
        // init is called last so subclasses overriding it see this class's fields already set.
        init();
    }

    protected void init() {
    	// An XML scale type of FIT_XY is remembered here before the real scale type is forced to
    	// MATRIX, which the custom matrices need.
    	if (ScaleType.FIT_XY == getScaleType()) {
    		fitXY = true;
    	}
        super.setScaleType(ScaleType.MATRIX);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Get new width and height
        viewWidth = r - l;
        viewHeight = b - t;

        // Handle new bounds
        Runnable callback = pendingRunnable;
    	if (callback != null) {
            pendingRunnable = null;
            callback.run();
        }

		// The base matrix depends on the view size, so it is rebuilt on every layout once a bitmap
		// is present.
		if (bitmapState.getBitmap() != null) {
			configureMatrix(bitmapState, baseMatrix);
			setImageMatrix(computeDrawMatrix());
		}
	}
	
	public final float getMaxScale() {
		return maxScale;
	}
    
	@Override
	public void setScaleType(ScaleType scaleType) {
		// ImageView's constructor calls this for an XML scale type, before this class is set up;
		// init then reads it back.
		if (bitmapState == null) {
			super.setScaleType(scaleType);
			return;
		}
		// Any other scale type means aspect-preserving fit; the ImageView itself stays in MATRIX
		// mode.
		fitXY = (ScaleType.FIT_XY == scaleType);
		if (bitmapState.getBitmap() != null) {
			configureMatrix(bitmapState, baseMatrix);
			setImageMatrix(computeDrawMatrix());
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		Drawable drawable = getDrawable();
		if(drawable != null) {
			drawable.setDither(true);
		}
		
		// The bitmap state is updated after the superclass stores the drawable, and rotation is
		// reset to 0 for the new image.
		bitmapState.setBitmap(bitmap);
		bitmapState.resetRotation();
	}
	
	private Matrix computeDrawMatrix() {
		drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
	}

    /**
     * Example: a 1000x500 view with a 500x500 image gives width scale 2 and height scale 1; the
     * fit uses 1 and shifts the image right by (1000-500)/2 = 250 to centre it, while FIT_XY
     * scales by 2 and 1 with no shift.
     */
    private void configureMatrix(final ImageState image, final Matrix matrix) {
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final float w = image.getScaledWidth();
        final float h = image.getScaledHeight();
        matrix.reset();
        
        final float widthScale = viewWidth / w;
        final float heightScale = viewHeight / h;
        final float scaleX = (fitXY) ? widthScale : Math.min(widthScale, heightScale);
        final float scaleY = (fitXY) ? heightScale : Math.min(widthScale, heightScale);
        
        matrix.postConcat(image.getTransform());
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate((viewWidth - w * scaleX) / 2F, (viewHeight - h * scaleY) / 2F);
    }    
	
	/**
	 * Returns the bitmap's on-screen rectangle after both matrices, or null when there is no
	 * bitmap.
	 */
	private RectF getBitmapRect() {
        // Get bitmap primitive
        final Bitmap bitmap = bitmapState.getBitmap();
        if (null == bitmap) {
            return null;
        }

        final Matrix matrix = computeDrawMatrix();

        // Combine matrix
        final RectF rect = new RectF(0, 0, bitmapState.getBitmap().getWidth(), bitmapState.getBitmap().getHeight());
        matrix.mapRect(rect);
        return rect;
    }

	public final float getScale() {
		suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
	}

    private void fixTranslation() {
        if (bitmapState.getBitmap() != null) {
        	RectF fit = getFitOffset();
        	if (fit.left != 0 || fit.top != 0) {
        		translateBy(fit.left, fit.top);
        	}
        }
    }

	/**
	 * Only left and top of the result are used, as the shift needed on each axis. Example: view
	 * height 800, image height 600 with top at 50 gives (800-600)/2 - 50 = 50, moving it down to
	 * centre; an image wider than the view with left at 30 gives -30, aligning its left edge.
	 */
	protected final RectF getFitOffset() {
        if (bitmapState.getBitmap() == null) {
            // Without a bitmap no shift is needed.
            return new RectF(0, 0, 0, 0);
        }

        final RectF rect = getBitmapRect();
        final float h = rect.height();
        final float w = rect.width();
        final int viewHeight = getHeight();
        final int viewWidth = getWidth();

            float top;

            if (h < viewHeight) {
                // Center vertical bounds
                top = ((viewHeight - h) / 2) - rect.top;
            } else if (rect.top > 0) { // Too low, set top bound
                top = -rect.top;
            } else if (rect.bottom < viewHeight) { // Too high, set a bottom dound
                top = getHeight() - rect.bottom;
            } else { // Stay in place
                top = 0;
            }

            float left;

            if (w < viewWidth) {
                // Center horizontal bounds
                left = ((viewWidth - w) / 2) - rect.left;
            } else if (rect.left > 0) { // Too left, set left bound
                left = -rect.left;
            } else if (rect.right < viewWidth) { // Too right, set right bound
                left = viewWidth - rect.right;
            } else { // Stay in place
                left = 0;
            }
            return new RectF(left, top, 0, 0);
        
    }

    private void translateBy(float x, float y) {
        suppMatrix.postTranslate(x, y);
        setImageMatrix(computeDrawMatrix());
    }

	/**
	 * Animates back to the fitted size around the view centre over 50 ms.
	 */
	public final void resetZoom() {
		this.animateZoom(1, this.getWidth() / 2f, this.getHeight() / 2f, 50f);
	}

	/**
	 * Only the upper bound is clamped here; callers keep the lower bound themselves.
	 */
	protected final void zoomAtPoint(float scale, float focusX, float focusY) {
        // Clamp zoom range
        final float targetScale = Math.min(maxScale, scale);

        // Calculate scale
        final float deltaScale = targetScale / getScale();

        // Apply matrix scale
        suppMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
        setImageMatrix(computeDrawMatrix());
        // Subclasses are told the new scale before the translation fix, which does not change the
        // scale.
        onScaleChanged(getScale());

        // Check if need fix translation
        fixTranslation();
	}

	protected void onScaleChanged(float scale) {}

    public final void scrollBy(float distanceX, float distanceY) {
        scrollByClamped(distanceX, distanceY);
    }

	/**
	 * Movement is cancelled on an axis where the image fits inside the view, then limited so no
	 * image edge moves inside the view border; limited values are truncated to whole pixels. For
	 * example, with rect.left at -20 and a request of +50, left becomes 20, so the left edge stops
	 * at 0.
	 */
	protected final void scrollByClamped(float x, float y) {
		
		final RectF rect = getBitmapRect();
		final RectF delta = new RectF(x, y, 0, 0);
		
        if (rect != null) {
            float height = getHeight();
            float width = getWidth();

            if (rect.top >= 0 && rect.bottom <= height) {
                delta.top = 0;
            }
            if (rect.left >= 0 && rect.right <= width) {
                delta.left = 0;
            }
            if (rect.top + delta.top >= 0 && rect.bottom > height) {
                delta.top = (int) (0 - rect.top);
            }
            if (rect.bottom + delta.top <= height - 0 && rect.top < 0) {
                delta.top = (int) (height - 0 - rect.bottom);
            }
            if (rect.left + delta.left >= 0) {
                delta.left = (int) (0 - rect.left);
            }
            if (rect.right + delta.left <= width - 0) {
                delta.left = (int) (width - 0 - rect.right);
            }
        }
		translateBy(delta.left, delta.top);
		// Centres any axis where the image is smaller than the view, after the clamped move.
		fixTranslation();
	}

	/**
	 * The arguments are distances in pixels, used as the fling's total travel.
	 */
	protected final void startFling(float velocityX, float velocityY) {
		final long now = System.currentTimeMillis();
		handler.post(new FlingRunnable(this, now, velocityX, velocityY));
	}

	/**
	 * The scale changes linearly per millisecond: resetting from 3 to 1 over 50 ms gives a step of
	 * -0.04 per ms.
	 */
	protected final void animateZoom(float targetScale, float x, float y, float duration) {
		long now = System.currentTimeMillis();
		handler.post(new ZoomRunnable(this, duration, now, getScale(), (targetScale - getScale()) / duration, x, y));
	}
}
