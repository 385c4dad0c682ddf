/*
 * Lets a CoverFlow show bitmaps: getView fetches the item's bitmap, has the subclass build the
 * view, then forces the item size the CoverFlow last set.
 */
package com.welvatro.android.commons.coverflow;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

/**
 * Adapter of a CoverFlow: each item is a bitmap, shown by the view createView makes, sized to the
 * item width and height the CoverFlow gives.
 */
public abstract class BitmapAdapter extends BaseAdapter {

    /**
     * Both sizes stay 0 until set, which gives zero-size items.
     */
    private float itemWidth;

    private float itemHeight;

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    /** The bitmap of the item; may be null. */
    protected abstract Bitmap getBitmap(int position);

    protected abstract View createView(Bitmap bitmap, int position, View convertView, ViewGroup parent);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = createView(getBitmap(position), position, convertView, parent);
        // Replaces the layout params on every call, recycled views included. The floats are
        // truncated, so a width of 120.7 becomes 120 pixels.
        view.setLayoutParams(new Gallery.LayoutParams((int) itemWidth, (int) itemHeight));
        return view;
    }
}
