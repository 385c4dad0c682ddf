package fr.welvatro.ofe;

import android.webkit.WebView;

import com.adsdk.ads.listener.AdListener;

import fr.welvatro.ofe.reporting.ReportingTracker;

/**
 * Handles the ad SDK result. On load the zone URL opens in the web view, whose client decides what
 * shows next. On failure the fallback image is shown and the main screen opened.
 */
final class SplashAdListener extends AdListener {
	/** The splash screen */
	final ActivitySplash activity;
	/** The ad web view */
	private final WebView webView;
	
	/**
	 * Construct Splash ad listener
	 * @param splashScreen The splash screen
	 */
	SplashAdListener(ActivitySplash splashScreen, WebView wv) {
		activity = splashScreen;
		webView = wv;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.adsdk.ads.listener.AdListener#onAdLoaded(java.lang.String)
	 */
	@Override
	public final void onAdLoaded(String html) {
		// Charge la publicité dans la zone de pub
		webView.loadUrl("http://ads.example/events/m/AD_ZONE_ID");
		
		// Tracked when the SDK reports the ad, before the web page itself has finished loading.
		ReportingTracker.track("publicite-splashscreen");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.adsdk.ads.listener.AdListener#onAdFailed()
	 */
	@Override
	public final void onAdFailed() {
		// Affiche l'image de remplacement
		activity.showDefaultImage();
		// Ouvre l'écran principal
		activity.openMain();
	}
	
}
