package fr.welvatro.ofe.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient qui ouvre les liens market:// dans le store.
 */
final class OtherAppsWebViewClient extends WebViewClient
{
	final OtherAppsWebActivity activity;


	/**
	 * Constructeur.
	 * 
	 * @param activity
	 *            Rattachement.
	 */
	OtherAppsWebViewClient(final OtherAppsWebActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		boolean returnValue;
		if ((url != null) && url.startsWith("market://"))
		{
			try
			{
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			catch (final ActivityNotFoundException e)
			{
				// no store on the device: the link stays unopened
			}
			returnValue = true;
		}
		else
		{
			// Other URLs keep the default handling and load inside this web view.
			returnValue = super.shouldOverrideUrlLoading(view, url);
		}
		return returnValue;
	}
}
