/*
 * Adds touch handling to the zoomable image base: pinch-to-zoom through a ScaleGestureDetector,
 * and double tap, pan and fling through a GestureDetector. Both detectors get listener objects
 * that read and write this view's scale, zoomDirection and maxScale fields. The scale field
 * mirrors the current zoom, except during a pinch, when the scale listener sets it itself.
 * Releasing a touch with the image zoomed out below 1 animates back to 1.
 */
package com.welvatro.android.commons.zoomableimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * @category Image View
 * 
 */
public class ZoomableImageView extends ZoomableImageViewBase {

	/**
	 * Its isInProgress state is checked by the gesture listener and by onScaleChanged to tell
	 * pinches from other gestures.
	 */
	protected ScaleGestureDetector scaleDetector;
	
	protected GestureDetector gestureDetector;

    protected int touchSlop;
    
	protected GestureListener gestureListener;
    
	protected ScaleListener scaleListener;

	/**
	 * Last zoom level chosen by a gesture.
	 */
	protected float scale;
	
	protected float zoomStep;

	/**
	 * 1 means the next double tap zooms in, -1 means it returns to 1.
	 */
	protected int zoomDirection;

    /**
     * Convenience constructor
     *
     * @param context
     * @param attrs XML attributes
     */
    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void init() {
    	super.init();
        touchSlop = ViewConfiguration.getTouchSlop();
        gestureListener = new GestureListener(this);
        scaleListener = new ScaleListener(this);
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
        
        scale = 1.0f;
        zoomDirection = 1;
        zoomStep = 1f;
        maxScale = 4f;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event; the gesture detector is skipped during a pinch, so
		// a pinch is not also read as a scroll or fling.
		scaleDetector.onTouchEvent(event);
		boolean consumed = false;
        if (!scaleDetector.isInProgress()) {
        	consumed = gestureDetector.onTouchEvent(event);
        }
        
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Down is always consumed so the view keeps getting the move and up events of the
				// gesture.
				consumed = true;
				break;
	        case MotionEvent.ACTION_UP:
	            // A pinch can leave the scale as low as 0.9; lifting the finger animates it back
	            // to 1.
	            if (getScale() < 1f) {
	            	resetZoom();
	            }
	            break;
		}
		return consumed;
	}
    
	@Override
	protected final void onScaleChanged(float scale) {
		super.onScaleChanged(scale);
		
        // Keep scale in sync
        if (!scaleDetector.isInProgress()) {
            this.scale = scale;
        }
	}

	/**
	 * With zoomStep 1 and maxScale 4, successive double taps go 1 to 2, 2 to 3 (2+2 is within 4),
	 * then 3 to 4 (3+2 exceeds 4 and direction flips), then back to 1.
	 */
	protected final float nextZoomScale(float scale, float maxScale) {
        final float newSize = scale;
				
    	if (zoomDirection == 1) {
    		// Check if there is some space left for a bigger zoom
    		if (newSize + zoomStep * 2f <= maxScale) {
    			return newSize + zoomStep;
    		} else {
    			zoomDirection = -1;
    		}
    	} else {
    		zoomDirection = 1;
    		return 1f;
    	}
    	
    	return maxScale;
	}
}
