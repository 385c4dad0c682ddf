/*
 * Wraps another BitmapAdapter so that each bitmap it supplies gains a faded, upside-down copy of
 * its lower part beneath it. Views, counts and items all come from the wrapped adapter; only
 * getBitmap produces new content. That content stacks the source bitmap, a transparent gap and the
 * mirrored strip, which fades out toward the bottom.
 */
package com.welvatro.android.commons.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

final class ReflectionAdapter extends BitmapAdapter {
    
    private final BitmapAdapter source;
    
    private float gap;
    
    private float reflectionRatio;
    
    public void setReflectionRatio(float reflectionRatio) {
        this.reflectionRatio = reflectionRatio;
    }

    public ReflectionAdapter(BitmapAdapter source) {
        this.source = source;
    }
    
    public void setGap(float gap) {
        this.gap = gap;
    }
    
    @Override
    protected View createView(Bitmap bitmap, int position, View convertView, ViewGroup parent) {
        // The wrapped adapter builds the view, but it receives the combined bitmap made here
        // rather than its own.
        return source.createView(bitmap, position, convertView, parent);
    }
    
    @Override
    protected Bitmap getBitmap(int position) {
        Bitmap bitmap = source.getBitmap(position);
        Bitmap bitmapWithReflection = null;
        // A null source bitmap yields a null result, with nothing built.
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            Matrix matrix = new Matrix();
            // Scaling y by -1 flips the cut strip upside down.
            matrix.preScale(1, -1);
            
            // The strip is the bottom part of the source: for height 320 and ratio 0.2, rows from
            // 256 onward, 64 rows in all.
            Bitmap reflectedBitmap = Bitmap.createBitmap(bitmap
                    , 0
                    , (int)(height - height * reflectionRatio)
                    , width
                    , (int)(height * reflectionRatio)
                    , matrix
                    , false);
            
            
            // Image, gap and reflection, 388 rows in that example with a gap of 4. A new
            // ARGB_8888 bitmap starts transparent, so the gap stays clear.
            bitmapWithReflection = Bitmap.createBitmap(
                        width
                        , (int)(height + height * reflectionRatio + gap)
                        , Bitmap.Config.ARGB_8888);
            
            
            Canvas canvas = new Canvas(bitmapWithReflection);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The reflection begins below the image plus the gap.
            canvas.drawBitmap(reflectedBitmap, 0, height + gap, null);
            
            Paint defaultPaint = new Paint();
            defaultPaint.setShader(
                    new LinearGradient(
                            0
                            , bitmap.getHeight()
                            , 0
                            , bitmapWithReflection.getHeight()
                            , 0x70FFFFFF
                            , 0x00FFFFFF
                            , Shader.TileMode.CLAMP));
            // DST_IN keeps the pixels already drawn but scales their alpha by the gradient. The
            // reflection starts at about 0x70 of full opacity and fades to nothing at the bottom,
            // while the original image above the rectangle is untouched.
            defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0
                    , height
                    , width
                    , bitmapWithReflection.getHeight()
                    , defaultPaint);

        }
        return bitmapWithReflection;
    }
    
    @Override
    public int getCount() {
        return source.getCount();
    }
    
    @Override
    public Object getItem(int position) {
        return source.getItem(position);
    }    

}
