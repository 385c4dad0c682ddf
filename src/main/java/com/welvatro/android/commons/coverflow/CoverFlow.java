/*
 * Shows a horizontal row of bitmaps. Each child is turned about its vertical axis and pushed back
 * in depth by how far its centre lies from the middle of the view. The constructor reads sizes,
 * reflection settings, the angle cap, the depth offset and the spacing once from styled
 * attributes. setAdapter requires a BitmapAdapter, passes it the item size and wraps it in a
 * ReflectionAdapter when reflection is on. onSizeChanged records the centre that
 * getChildStaticTransformation measures against, and applyTransformation turns the chosen angle
 * into the child's matrix with the shared Camera.
 */
package com.welvatro.android.commons.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.Styleable;

public class CoverFlow extends Gallery {

    /**
     * Graphics Camera used for transforming the matrix of ImageViews
     */
    private final Camera camera = new Camera();

    /**
     * The maximum angle the Child ImageView will be rotated by
     */
    private int maxAngle = 60;

    /**
     * The base depth offset applied to children that are not fully rotated
     */
    private int depthOffset = -120;

    /**
     * The Centre of the Coverflow
     */
    private int centerX;
    
    /**
     * Item size in pixels, 480 by 320 unless styled; it reaches the adapter only when setAdapter
     * is called.
     */
    private float itemWidth;
    
    private float itemHeight;
    
    private boolean reflectionEnabled;
    
    private float reflectionGap;
    
    /**
     * Fraction of each bitmap's height mirrored below it; with the default 0.2, setAdapter gives a
     * 320 pixel item a height of 384.
     */
    private float reflectionRatio;
    
    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray styledAttrs = 
                context.obtainStyledAttributes(attrs, Styleable.CoverFlow);
        // Recycling in finally returns the TypedArray even when a read throws.
        try {
            itemWidth = styledAttrs.getDimension(R.styleable.CoverFlow_itemWidth, 480);
            itemHeight = styledAttrs.getDimension(R.styleable.CoverFlow_itemHeight, 320);
            reflectionEnabled = styledAttrs.getBoolean(R.styleable.CoverFlow_reflectionEnabled, false);
            reflectionRatio = styledAttrs.getFloat(R.styleable.CoverFlow_reflectionRatio, .2f);
            reflectionGap = styledAttrs.getDimension(R.styleable.CoverFlow_reflectionGap, 4.0f);
            maxAngle = styledAttrs.getInteger(R.styleable.CoverFlow_maxAngle, 60);
            depthOffset = styledAttrs.getInteger(R.styleable.CoverFlow_depthOffset, -120); 
            setSpacing(styledAttrs.getDimensionPixelOffset(R.styleable.CoverFlow_spacing, -15));                       
        } finally {
            styledAttrs.recycle();
        }            
        
        // Enable static transformations so that children get rotated
        setStaticTransformationsEnabled(true);
    }
    
    public CoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Any other adapter type is rejected before the view is touched, because item sizes and
        // reflection are set through BitmapAdapter.
        if (!(adapter instanceof BitmapAdapter)) {
            throw new IllegalArgumentException(
                    "The adapter should derive from " 
                    + BitmapAdapter.class.getName());
        }
        BitmapAdapter adp = (BitmapAdapter)adapter;
        adp.setItemWidth(itemWidth);
        adp.setItemHeight(itemHeight);
        // The wrapper, not the caller's adapter, becomes the Gallery's adapter, so its getBitmap
        // output is what gets displayed.
        if (reflectionEnabled) {
            ReflectionAdapter radp = new ReflectionAdapter(adp);
            radp.setGap(reflectionGap);
            radp.setReflectionRatio(reflectionRatio);
            radp.setItemWidth(itemWidth);
            radp.setItemHeight(
                    itemHeight 
                    * (1 + reflectionRatio));
            super.setAdapter(radp);            
        } else {
            super.setAdapter(adapter);
        }
    }    
    
    /**
     * Each child gets a rotation transformation depending on its
     * distance from the centre of the Coverflow
     *
     * {@inheritDoc}
     *
     * @see #setStaticTransformationsEnabled(boolean)
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = child.getLeft() + child.getWidth() / 2;
        final int childWidth = child.getWidth();

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        // A child centred exactly on the view stays flat but still gets the base depth
        // translation.
        if (childCenter == centerX) {
            applyTransformation(child, t, 0);
        } else {
            // Distance from the centre in child widths: with width 200 and an offset of 100, frac
            // is 0.5 and the angle 30 for maxAngle 60; an offset of 300 gives 90, which is clamped
            // to 60. The sign turns left and right children opposite ways.
            final float frac = ((float)(centerX - childCenter) / childWidth);
            int rotationAngle = (int) (frac * maxAngle);
            if (Math.abs(rotationAngle) > maxAngle) {
                rotationAngle = (rotationAngle < 0) ? -maxAngle : maxAngle;
            }
            applyTransformation(child, t, rotationAngle);
        }

        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centre of the padded content area: width 500 with padding 10 on each side gives 240 + 10
        // = 250.
        centerX = ((getWidth() - getPaddingLeft() - getPaddingRight()) / 2) + getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void applyTransformation(View child, Transformation t, int rotationAngle) {
        // save and restore keep the shared Camera free of this child's moves, so every call starts
        // from the same state.
        camera.save();
        final Matrix imageMatrix = t.getMatrix();

        final int height = child.getLayoutParams().height;
        final int width = child.getLayoutParams().width;
                                                  
        final int rotation = Math.abs(rotationAngle);

        camera.translate(0.0f, 0.0f, 100.0f);

        // As the angle of the view gets less, zoom in
        if ( rotation < maxAngle ) {
            // Less-rotated children move less far back: at 30 degrees the zoom is -120 + 45 = -75,
            // for a net depth of 25 after the first 100. A child at the full maxAngle only gets
            // the 100.
            float zoomAmount = (float) (depthOffset + (rotation * 1.5));
            camera.translate(0.0f, 0.0f, zoomAmount);
        }

        camera.rotateY(rotationAngle);
        camera.getMatrix(imageMatrix);
        // Shifting by half the layout size before and after the camera matrix makes the rotation
        // pivot on the child's centre rather than its top-left corner.
        imageMatrix.preTranslate(-(width/2.0f), -(height/2.0f));
        imageMatrix.postTranslate((width/2.0f), (height/2.0f));
        camera.restore();
    }
}
