/*
 * Shows notification details the same way as the parent screen. It adds a client that takes the
 * bar title from each loaded page, and a back key that first walks back through the page history
 * and then leaves for the search screen.
 */
package fr.welvatro.ofe.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;

/**
 * Affiche les détails d'une notif dans une web view.
 */
public class NotifWebActivity extends ActivitySimpleWeb
{

	public static void launchNotifWeb(final Context context, final String title, final String url)
	{
		final Intent intent = createIntent(context, NotifWebActivity.class, title, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		webView.setWebViewClient(new NotifWebViewClient(this));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean returnvalue;

		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Back is always consumed: it steps back in the WebView history, and once none is left
			// it opens the search screen and closes this one.
			if (webView.canGoBack())
			{
				webView.goBack();
				returnvalue = true;
			}
			else
			{
				ActivityOuestFranceEmploi.startSearch(this);
				finish();
				returnvalue = true;
			}
		}
		else
		{
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}
}
