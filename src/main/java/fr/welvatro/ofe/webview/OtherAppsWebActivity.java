package fr.welvatro.ofe.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Web view qui ouvre les liens market:// dans le store.
 */
public class OtherAppsWebActivity extends ActivitySimpleWeb
{

	public static void launchOtherAppsWeb(final Context context, final String title, final String url)
	{
		final Intent intent = createIntent(context, OtherAppsWebActivity.class, title, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate so that webView exists and this client replaces the
		// default one.
		webView.setWebViewClient(new OtherAppsWebViewClient(this));
	}
}
