/*
 * Handles links on the plain web screen according to the activity's overrideUrl flag: true drops
 * the navigation, and false lets the WebView load it.
 */
package fr.welvatro.ofe.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient avec déclaration d'override.
 */
final class SimpleWebViewClient extends WebViewClient
{
	final ActivitySimpleWeb activity;


	SimpleWebViewClient(final ActivitySimpleWeb activity)
	{
		this.activity = activity;
	}


	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		return activity.overrideUrl;
	}
}
