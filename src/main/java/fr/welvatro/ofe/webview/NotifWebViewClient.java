/*
 * After each page finishes loading, puts that page's document title in the owning activity's title
 * bar, replacing any title that came from the intent.
 */
package fr.welvatro.ofe.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.apache.commons.lang3.StringUtils;

/**
 * WebViewClient pour l'affichage des détails d'une notif.
 */
final class NotifWebViewClient extends WebViewClient
{
	final NotifWebActivity activity;


	/**
	 * Constructeur.
	 * 
	 * @param activity
	 *            Rattachement.
	 */
	NotifWebViewClient(final NotifWebActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final void onPageFinished(final WebView view, final String url)
	{
		final String title = view.getTitle();
		// isEmpty covers both a null and an empty title, so the bar is hidden in either case.
		if (StringUtils.isEmpty(title))
		{
			activity.titleBar.setVisibility(View.GONE);
		}
		else
		{
			activity.titleBar.setTitle(title);
			activity.titleBar.setVisibility(View.VISIBLE);
		}
	}
}
