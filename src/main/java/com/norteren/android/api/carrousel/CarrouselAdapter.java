/*
 * Adapter that turns a list of CarrouselItem objects into fixed-size ImageViews for a Gallery, one
 * per list entry. All the views share a single LayoutParams built from the width and height given
 * to the constructor.
 */
package com.norteren.android.api.carrousel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public final class CarrouselAdapter extends BaseAdapter {
	private Context context;
	private List items;

	private int itemWidth;
	private int itemHeight;
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * If left at 0, setBackgroundResource(0) leaves each view without a background.
	 */
	int backgroundResId;

	public CarrouselAdapter(Context context, List items, int itemWidth,int itemHeight) {
		this.context = context;
		this.items = items;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.layoutParams = new Gallery.LayoutParams(this.itemWidth, this.itemHeight);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) { 
		// A fresh view is built on every call and convertView is not reused; every entry in items
		// must be a CarrouselItem or the cast throws ClassCastException.
		ImageView view = new ImageView(this.context);
		view.setImageResource(((CarrouselItem) this.items.get(position)).getIconResId());
		view.setLayoutParams(layoutParams);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setBackgroundResource(backgroundResId);
		return view;
	}

}
