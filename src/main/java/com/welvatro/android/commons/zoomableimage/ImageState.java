/*
 * Holds the bitmap shown by a zoomable view together with its size and a rotation in degrees. From
 * these it derives the bounding size of the rotated bitmap and a matrix that rotates the bitmap
 * about its centre into that bounding box. Rotation is only ever set to 0 in this class, so the
 * bounding size equals the bitmap size and getTransform returns the identity matrix.
 */
package com.welvatro.android.commons.zoomableimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class ImageState {
	private int rotation;
	private Bitmap bitmap;
	private int scaledWidth;
	private int scaledHeight;
	private int bitmapWidth;
	private int bitmapHeight;
	
	public ImageState() {
		this.rotation = 0;
		setBitmap(null);
	}
	
    public final void resetRotation() {
    	rotation = 0;
    	updateBounds();
    }
    
	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * A null bitmap clears the reference but keeps the previous sizes.
	 */
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			updateBounds();
		}
	}
    
    /**
     * The bounding size is found by mapping the bitmap rectangle through the rotation: 0 degrees
     * keeps width and height, 90 degrees would swap them; the sizes are truncated to int.
     */
    private void updateBounds() {
        Matrix transform = new Matrix();

        int w2 = bitmapWidth / 2;
        int h2 = bitmapHeight / 2;
        transform.preTranslate(-w2, -h2);
        transform.postRotate(rotation);
        transform.postTranslate(w2, w2);

        final RectF rect = new RectF(0, 0, (float) bitmapWidth, bitmapHeight);
        transform.mapRect(rect);
        scaledWidth = (int) rect.width();
        scaledHeight = (int) rect.height();
    }	
    
    /**
     * The matrix stays the identity when rotation is 0; otherwise it moves the bitmap centre to
     * the origin, rotates, then moves it to the centre of the rotated bounds.
     */
    public final Matrix getTransform() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preTranslate(-(bitmapWidth / 2), -(bitmapHeight / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(scaledWidth / 2, scaledHeight / 2);
        }
        return matrix;
    }
    
    public final int getScaledHeight() {
    	return scaledHeight;
    }

    public final int getScaledWidth() {
    	return scaledWidth;
    }

}
