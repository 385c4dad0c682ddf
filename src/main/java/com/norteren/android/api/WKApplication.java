/*
 * Abstract tab activity built from protected fields that a subclass sets before onCreate reads
 * them: tab activity names, tags, icons, colors, logo and carousel settings. onCreate installs
 * CrashReporter, starts or stops location updates from SettingsPrefs, shows the logo, stores a
 * carousel intent in tabIntents and calls setupTabs, which adds one tab per activity name. Extras
 * carrying a url, at launch or through onNewIntent, reach showUrlDialog through ShowUrlRunnable on
 * the handler.
 */
package com.norteren.android.api;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.norteren.android.api.carrousel.WKCarrouselActivity;
import com.norteren.android.api.carrousel.action.Action;
import com.norteren.android.api.screen.WKNativeActivity;
import com.norteren.android.api.settings.SettingsPrefs;
import com.norteren.android.api.settings.WKSettingsActivity;
import com.norteren.android.api.webview.WKWebViewActivity;
import com.norteren.android.api.webview.WebDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class WKApplication extends TabActivity implements LocationListener, TabHost.OnTabChangeListener {

	private Map tabSpecs = new HashMap();
	protected TabPosition currentTabPosition = TabPosition.TOP;

	protected TabHost tabHost;
	protected ImageView logoView;
	protected int logoBackgroundColor;
	protected String logoDrawableName;
	/**
	 * Index i of this array, tabTags and tabIconNames describes one tab, so the other two must be
	 * at least as long; tabIconNames may be null.
	 */
	protected String[] tabActivityNames;
	protected String[] tabIconNames;
	protected String[] tabTags;
	/**
	 * setupTabs selects this index plus one, so 0 selects the second tab; it is ignored while the
	 * carousel is enabled.
	 */
	protected int defaultTabIndex;
	protected int unselectedTabColor;
	protected int selectedTabColor;
	/**
	 * Intents keyed by tab tag; setupTabs uses the one stored under a tab's tag instead of
	 * creating a new one.
	 */
	protected Map tabIntents = new HashMap();
	private LocationManager locationManager;
	
	/**
	 * Used to show the url dialog from the received extras.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent != null && intent.getExtras() != null){
			handler.post(new ShowUrlRunnable(this, intent.getExtras()));
		}
		super.onNewIntent(intent);
	}

	public final void showUrlDialog(Bundle extras) {
		// Only extras with a url string open a dialog; a malformed url leaves url null and the
		// dialog still opens.
		if (extras.getString("url") != null) {
			URL url = null;
			try {
				url = new URL(extras.getString("url"));
			} catch (MalformedURLException e) {
			}
			// The tab bar height counts only when tabs sit on top. Example: a 48 px tab bar and a
			// 60 px logo give 108 on top and 60 at the bottom. Without a configured logo it counts 0.
			int suggestedHeight = (currentTabPosition.equals(TabPosition.TOP)?tabHost.getTabWidget().getHeight():0) + (logoView != null ? logoView.getHeight() : 0);
			WebDialog dialog = new WebDialog(this, extras.getString("title"), url, suggestedHeight);
			dialog.show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installed first so failures later in onCreate are reported; CrashReporter keeps the
		// earlier non-reporter handler, so reporters never stack.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getApplicationContext()));
		setContentView(LayoutIds.main);
		super.onCreate(savedInstanceState);
		
		//Easy way to retrieve the currentId is storing it as a preference
		String currentId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("currentId", "");

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Tracking with GPS uses the GPS provider and tracking without it the network provider,
		// both with at least 120000 ms and 50 m between updates; with tracking off, this
		// listener's updates are removed.
		if(SettingsPrefs.isTrackLocation(this) && SettingsPrefs.isUsingGps(this)){
		    // Register the listener with the Location Manager to receive location updates
		    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2*60*1000, 50, this);
		}
		else if(SettingsPrefs.isTrackLocation(this) && !SettingsPrefs.isUsingGps(this)){
		    // Register the listener with the Location Manager to receive location updates
		    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2*60*1000, 50, this);
		}
		else{
			locationManager.removeUpdates(this);
		}
		
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		if(currentId != null){
			edit.putString("currentId", currentId);
		}
		edit.commit();
		
		// The logo is found by name among this package's drawables, where an unknown name gives id
		// 0 and getDrawable throws; its height is pinned to the drawable's intrinsic height.
		if(logoDrawableName != null){
			Resources resources = getResources();
			int logoDrawableId = resources.getIdentifier(logoDrawableName, "drawable", getPackageName());
			Drawable logoDrawable = resources.getDrawable(logoDrawableId);
			logoView = (ImageView) findViewById(ViewIds.logo);
			logoView.setAdjustViewBounds(true);
			logoView.setMaxHeight(logoDrawable.getIntrinsicHeight());
			logoView.setMinimumHeight(logoDrawable.getIntrinsicHeight());
			logoView.setImageDrawable(logoDrawable);
			logoView.setBackgroundColor(logoBackgroundColor);
		}
		
		// Stored under carrouselIntentKey before setupTabs runs, so the tab whose tag equals that
		// key opens the carousel.
		if(carrouselEnabled){
			Intent intent = new Intent(this, WKCarrouselActivity.class);
			WKCarrouselActivity.putCarrouselExtras(intent, carrouselImages, carrouselLabels, carrouselResId, carrouselBackgroundResId, carrouselGalleryLayoutResId, carrouselStartIndex, carrouselItemHeight, carrouselItemWidth, carrouselAction);
			tabIntents.put(carrouselIntentKey, intent);
		}
		setupTabs();

		if(getIntent() != null && getIntent().getExtras() != null){
			handler.postDelayed(new ShowUrlRunnable(this, getIntent().getExtras()), 100);
		}
	}
	
	/**
	 * Setup all source tabs, either via intent or activityName.
	 */
	private void setupTabs() {
		
		tabHost = getTabHost();

		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		FrameLayout tabContent = ((FrameLayout)findViewById(android.R.id.tabcontent));

		// Both views are put back into tabContainer in the order currentTabPosition sets: for
		// BOTTOM the content fills the space with weight 1 above the tab bar, and for TOP the tab
		// bar comes first.
		LinearLayout layout = (LinearLayout)findViewById(ViewIds.tabContainer);
		layout.removeView(tabWidget);
		layout.removeView(tabContent);
		if(currentTabPosition.equals(TabPosition.BOTTOM)){
			layout.addView(tabContent, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 1));
			layout.addView(tabWidget, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		}
		else{
			layout.addView(tabWidget, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(tabContent, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
		}
		
		Intent intent = null;
		Drawable drawable = null;
		// Create an Intent to launch an Activity for the tab (to be reused)
		for (int i = 0; i < tabActivityNames.length; i++) {
			String activityName = tabActivityNames[i];
			intent = null;

			try {
				Class clazz = Class.forName(activityName);		
				// Only subclasses of the three listed activities pass; any other class, or a name
				// that fails to load, ends setup with IllegalStateException.
				if(WKWebViewActivity.class.isAssignableFrom(clazz) || WKNativeActivity.class.isAssignableFrom(clazz) || WKSettingsActivity.class.isAssignableFrom(clazz)){
					if(tabIntents != null){
						// A prebuilt intent for this tag, such as the carousel's, is used instead
						// of a fresh one.
						intent = (Intent) tabIntents.get(tabTags[i]);
					}
					if(intent == null){
						intent = new Intent(getBaseContext(), clazz);
					}
				}
				else{
					throw new IllegalStateException("Activity " + activityName + " must inherit WKWebViewActivity, WKSettingsActivity or WKNativeActivity");
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			} catch (ActivityNotFoundException e) {
				throw new IllegalStateException(e);
			}

			// With tabIconNames null every tab gets a null icon; otherwise the icon is looked up
			// by name.
			if(tabIconNames != null){
				Resources resources = getResources();
				int tabIconId = resources.getIdentifier(tabIconNames[i], "drawable", getPackageName());
				drawable = resources.getDrawable(tabIconId);
			}
			// Initialize a TabSpec for each tab and add it to the TabHost
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTags[i]).setIndicator(tabTags[i], drawable).setContent(intent);
			this.tabSpecs.put(tabTags[i], tabSpec);
			tabHost.addTab(tabSpec);
		}
		// With the carousel, tab 0 shows and the tab bar is hidden; otherwise defaultTabIndex + 1
		// is selected, so 2 selects the fourth tab.
		if(carrouselEnabled){
			tabHost.setCurrentTab(0);
			tabHost.getTabWidget().setVisibility(View.GONE);
		}
		else{
			tabHost.setCurrentTab(this.defaultTabIndex + 1);
			tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
		tabHost.setOnTabChangedListener(this);
		updateTabColors();
	}
	
	/**
	 * Paints every indicator with unselectedTabColor, then the current one with selectedTabColor;
	 * call it again after each tab change to move the highlight.
	 */
	protected void updateTabColors() {
		for(int i = 0; i<tabHost.getTabWidget().getChildCount(); i++){
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(unselectedTabColor);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(this.selectedTabColor);
	}

	/**
	 * Switches to a tab
	 * @param tabIndex the tab's index
	 */
	public void switchTab(int tabIndex) {
		tabHost.setCurrentTab(tabIndex);
    }

	/**
	 * Carousel settings, read only when carrouselEnabled is true and passed to
	 * WKCarrouselActivity.putCarrouselExtras; carrouselIntentKey must match a tab tag to be used.
	 */
	protected String[] carrouselImages;
	protected String[] carrouselLabels;
	protected boolean carrouselEnabled;
	protected int carrouselStartIndex;
	protected String carrouselIntentKey;
	protected int carrouselResId;
	protected int carrouselBackgroundResId;
	protected int carrouselItemWidth;
	protected int carrouselItemHeight;
	protected int carrouselGalleryLayoutResId;
	protected Action carrouselAction;
}
