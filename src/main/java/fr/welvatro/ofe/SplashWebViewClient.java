package fr.welvatro.ofe;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.welvatro.ofe.navigation.UrlHandler;
import fr.welvatro.ofe.reporting.ReportingTracker;

/** 
 * <br>
 * Permet de traiter les différents élements de la vie de la publicité: 
 * <ul>
 * 	<li>chargement de la page </li>
 * 	<li>échec </li>
 *  <li>gestion du clic de l'utilisateur </li>
 * </ul>
 * <p>
 * 	
 */
final class SplashWebViewClient extends WebViewClient {
	/** Indicateur de présence d'une erreur */
	boolean receivedError = false;
	/** Référence au splash screen */
	final ActivitySplash activity;
	
	/**
	 * Construit l'écouteur de la publicité
	 * @param ref Référence au splash screen
	 */
	SplashWebViewClient(ActivitySplash ref) {
		activity = ref;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The flag is only read in onPageFinished, which the WebView still calls after a load
        // error.
        super.onReceivedError(view, errorCode, description, failingUrl);
		
        // Positionne le flag d'erreur
        this.receivedError = true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
    public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		// receivedError is never reset, so once an error is seen, every later page finish on this
		// client takes the fallback path.
		if (!receivedError) {
			// affiche la zone de publicité avec le splash screen
			activity.adPanel.setVisibility(View.VISIBLE);
			// The panel is made visible before onAdShown is told the ad is on screen.
			activity.onAdShown();
		}
		else {
			// si une erreur a ete recue, on affiche l'image de remplacement
			activity.showDefaultImage();
			// Ferme l'activity
			activity.openMain();
		}
	}
	
	/**
	 * Intercepte le clic et gère l'ouverture du lien
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url){
	    //inserer les stats xiti
		ReportingTracker.track("publicite-splashscreen-event");
	    // Each link click is tracked, then handed to UrlHandler. Its result tells the WebView
	    // whether the URL was handled here (true) or should load in the view (false).
	    return UrlHandler.handleUrl(url, activity);
	}
}
