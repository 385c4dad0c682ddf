/*
 * Activity that builds the carrousel screen from Intent extras: a caller fills an Intent with
 * putCarrouselExtras, and onCreate reads the same keys back. It then inflates the layout, builds
 * items with createItems and wires up the adapter, density-based spacing, starting selection and
 * ItemClickListener. The Action from the extras is kept in a package-private field so the listener
 * can run it when the selected item is clicked. setExtendedLayoutId must be called before onCreate
 * reaches setContentView, for example by a subclass before super.onCreate; otherwise the default
 * layout is used.
 */
package com.norteren.android.api.carrousel;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.norteren.android.api.LayoutIds;
import com.norteren.android.api.carrousel.action.Action;
import com.norteren.android.api.screen.WKNativeActivity;

import java.util.ArrayList;
import java.util.List;

public class WKCarrouselActivity extends WKNativeActivity {

	Carrousel carrousel;
	private LinearLayout layout;

	private String[] iconNames;
	private String[] labels;
	private int carrouselResId;
	private int backgroundResId;
	private int galleryLayoutResId;
	private int currentSelection;
	private int iconHeight;
	private int iconWidth;
	private int extendedLayoutId;

	Action action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// getExtras() must be non-null, so the Intent needs extras; int extras that are absent
		// read as 0.
		iconNames = (String[]) intent.getExtras().get("icons");
		labels = (String[]) intent.getExtras().get("labels");
		carrouselResId = intent.getIntExtra("carrouselResId", 0);
		backgroundResId = intent.getIntExtra("backgroundImgResid", 0);
		galleryLayoutResId = intent.getIntExtra("galleryLayoutResId", 0);
		action = (Action) intent.getExtras().get("action");
		currentSelection = intent.getIntExtra("currentSelection", 0);
		iconHeight = intent.getIntExtra("iconHeight", 0);
		iconWidth = intent.getIntExtra("iconWidth", 0);

		// Zero means no layout was chosen through setExtendedLayoutId.
		setContentView(extendedLayoutId == 0 ? LayoutIds.defaultLayout : extendedLayoutId);
		layout = (LinearLayout) findViewById(galleryLayoutResId);
		layout.setBackgroundDrawable(getResources().getDrawable(backgroundResId));
		carrousel = (Carrousel) findViewById(carrouselResId);
		carrousel.setAdapter(new CarrouselAdapter(this, createItems(),iconWidth, iconHeight));


/***************************************************************************************************************/
/**  The density constants:
 * 	        LDPI	: 	density_low		: 120dpi
 * 			MDPI	: 	density_medium	: 160dpi
 * 			HDPI	: 	density_high	: 240dpi
***************************************************************************************************************/
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int densityDpi = displaymetrics.densityDpi;

		// Negative spacing makes neighbouring icons overlap. The overlap is largest at high
		// density (-100), then medium (-70), and every other density, including low and
		// extra-high, gets -50.
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) 
			carrousel.setSpacing(-100);
		else if(densityDpi == DisplayMetrics.DENSITY_MEDIUM)
			carrousel.setSpacing(-70);
		else
			carrousel.setSpacing(-50);


		// Set selection
		carrousel.setSelection(currentSelection);

		// Set animation
		carrousel.setAnimationDuration(500);

		//Detect whether the icon is onclick or not
		carrousel.setOnItemClickListener(new ItemClickListener(this));
	}

	private List createItems() {
		List items = new ArrayList();
		// labels must have at least as many entries as iconNames, or labels[i] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < iconNames.length; i++) {
			// Icons are looked up by drawable name in this app's package; a name with no matching
			// drawable yields id 0.
			int iconResId = getResources().getIdentifier(iconNames[i], "drawable", getPackageName());

			items.add(new CarrouselItem(labels[i], iconResId, i));
		}

		return items;
	}

	public void setExtendedLayoutId(int layoutId) {
		extendedLayoutId = layoutId;
	}
	
	
	/**
	 * Key names must match those read in onCreate, including the spelling backgroundImgResid; the
	 * Action travels in the Intent as a Parcelable.
	 */
	public static void putCarrouselExtras(final Intent intent,
			String[] iconNames, String[] labels, int carrouselResId,
			int backgroundImgResid, int galleryLayoutResId,
			int currentSelection, int iconHeight, int iconWidth,
			Action action) {
		
		intent.putExtra("icons", iconNames);
		intent.putExtra("labels", labels);
		intent.putExtra("carrouselResId", carrouselResId);
		intent.putExtra("backgroundImgResid", backgroundImgResid);
		intent.putExtra("galleryLayoutResId", galleryLayoutResId);
		intent.putExtra("action", action);
		intent.putExtra("currentSelection", currentSelection);
		intent.putExtra("iconHeight", iconHeight);
		intent.putExtra("iconWidth", iconWidth);
	}
	
	
}
