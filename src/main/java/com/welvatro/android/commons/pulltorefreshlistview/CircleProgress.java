package com.welvatro.android.commons.pulltorefreshlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.welvatro.android.commons.Drawables;

/***
 * A view for a circular progress meter. The view will automatically
 * layout and draw itself to fit the width and height of the view.
 * The image asset passed in will be drawn according to the progress
 * value specified (0 - 100) and is represented as a pie filling
 * in by arc from 0 percent to 100 percent.
 *
 */
public class CircleProgress extends ProgressBar {

    /// Progress color
    private int progressColor;

    /// Working bitmap
    private Bitmap progressImage;

    /// Current progress (-1 = no progress drawn)
    private int progress;

    /// Drawing space for canvas
    private RectF bounds;

    /// The resource id of the resource pull-to-refresh progress animation
    private int imageResourceId;

    /***
     * Constructor
     * @param context - The context
     * @param attrs - Attributes
     */
    public CircleProgress(Context context, AttributeSet attrs) {
        // progress -1 hides the meter; 0 to 100 fills a pie.
        super(context, attrs);
        // We'll initiate state values first
        this.progress = -1;
        this.progressColor = Color.GRAY;
        this.imageResourceId = Drawables.defaultProgressImage;
        // The progress image is drawn onto the bitmap
        this.setWillNotDraw(false);
        // Set padding
        int pad = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));
        this.setPadding(pad, pad, pad, pad);
    }

    /***
     * Interface to reset progress and redraw
     */
    public final void resetProgress() {
        this.progress = -1;
        this.invalidate();
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    /***
     * Alter the progress fill color (0xAARRGGBB)
     * @param color - The new progress color
     */
    public final void setProgressColor(int color) {
        this.progressColor = color;
        this.invalidate();
    }

    /***
     * Assign the image resource id to draw on the canvas.
     * The image will be drawn to fill the width and height
     * of this view. Aspect ratio is not kept. The image id
     * resource will be decoded into a bitmap using the default
     * android resource decoder.
     *
     * @param resId - The resource id to draw onto the canvas
     */
    public final void setImageResourceId(int resId) {
        // The image is decoded only in onLayout on a changed layout, so a new id appears after the
        // next such layout, not on this invalidate.
        this.imageResourceId = resId;
        this.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed) {
            // Initialize bounds for drawing space
            this.bounds = new RectF(0, 0, (right - left), (bottom - top));
            // Create the progress bitmap
            this.progressImage = BitmapFactory.decodeResource(this.getResources(), this.imageResourceId);
            // Scale to fit
            this.progressImage = Bitmap.createScaledBitmap(this.progressImage, (int)this.bounds.width(), (int)this.bounds.height(), false);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if(-1 != this.progress) {
            // Progress pen
            Paint p = new Paint();
            p.setFilterBitmap(false);
            // Create an intermediary canvas to draw the progress
            int spc = canvas.saveLayer(0, 0, (int)bounds.width(), (int)bounds.height(), null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
            // Draw the progress image
            canvas.drawBitmap(this.progressImage, 0, 0, p);
            // Set the filter
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // percentage progress is translated to degrees
            int d = this.progress * 360 / 100;
            // Create a mask
            Bitmap b = Bitmap.createBitmap((int)this.bounds.width(), (int)this.bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Paint n = new Paint(Paint.ANTI_ALIAS_FLAG);
            n.setColor(Color.WHITE);
            // White full disc, then a sector in the progress colour running clockwise from the 3
            // o'clock position over d degrees.
            c.drawArc(bounds, 0, 360, true, n);
            n.setColor(this.progressColor);
            c.drawArc(bounds, 0, d, true, n);
            // Apply the mask with a filter
            canvas.drawBitmap(b, 0, 0, p);
            // Show whats being painted
            canvas.restoreToCount(spc);
        }
        super.onDraw(canvas);
    }
}
