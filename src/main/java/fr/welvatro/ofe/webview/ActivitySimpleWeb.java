/*
 * Shows a web page in a WebView under an optional title bar. Callers use start or createIntent,
 * which pack the title and URL into Intent extras through buildIntent. onCreate reads those extras
 * back, loads either the URL or inline HTML, and then shows or hides the title bar. Subclasses
 * call this onCreate first and then set their own WebViewClient, so webView and titleBar are
 * already assigned when they do.
 */
package fr.welvatro.ofe.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.titlebar.TitleBar;

import fr.welvatro.ofe.generic.activities.OfeActivity;

/**
 * Activity web simple.
 */
public class ActivitySimpleWeb extends OfeActivity
{

	/**
	 * Assigned in onCreate; the notification client also writes the page title into it after each
	 * load.
	 */
	protected TitleBar titleBar;

	/**
	 * Chemin de statistiques, lu depuis les extras.
	 */
	private String statPath;

	protected WebView webView = null;

	private String title = null;

	private String url = null;

	private String html = null;

	/**
	 * SimpleWebViewClient returns this for every followed link; at false the WebView loads the
	 * link itself.
	 */
	boolean overrideUrl = false;

	/**
	 * Affiche.
	 * 
	 * @param context
	 *            Contexte.
	 * @param title
	 *            title.
	 * @param url
	 *            URL.
	 */
	public static void start(final Context context, final String title, final String url)
	{
		// A null context or a null URL makes the call do nothing, with no error.
		if ((context != null) && (url != null))
		{
			final Intent intent = buildIntent(context, ActivitySimpleWeb.class, title, url);
			context.startActivity(intent);
		}
	}

	/**
	 * Crée l'intent.
	 * 
	 * @param context
	 *            Contexte.
	 * @param activity
	 *            Activity à appeler.
	 * @param title
	 *            title.
	 * @param url
	 *            URL.
	 */
	public static Intent createIntent(final Context context, final Class activity, final String title, final String url)
	{
		return buildIntent(context, activity, title, url);
	}

	/**
	 * Construit l'intent avec le titre et l'URL en extras.
	 */
	private static Intent buildIntent(final Context context, final Class activity, final String title, final String url)
	{
		final Intent intent = new Intent(context, activity);

		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Every key is written even when its value is null, so the containsKey checks in onCreate
		// pass and getString yields null.
		intent.putExtra("html", (String) null);
		intent.putExtra("statPath", (String) null);
		intent.putExtra("override_url", false);

		return intent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_simple_web);

		webView = (WebView) findViewById(R.id.webview);
		titleBar = (TitleBar) findViewById(R.id.titlebar);

		// JavaScript is on, and the wide viewport with overview mode lets the page fit the screen
		// width.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new SimpleWebViewClient(this));

		final Intent intent = getIntent();
		if (intent != null)
		{
			final Bundle bundle = intent.getExtras();

			if (bundle != null)
			{
				if (bundle.containsKey("url"))
				{
					url = bundle.getString("url");
				}
				if (bundle.containsKey("html"))
				{
					html = bundle.getString("html");
				}
				if (bundle.containsKey("title"))
				{
					title = bundle.getString("title");
				}
				if (bundle.containsKey("statPath"))
				{
					statPath = bundle.getString("statPath");
				}
			}
		}

		// The URL wins; the html extra is rendered as an inline page with an empty base URL only
		// when no URL was given.
		if (url != null)
		{
			webView.loadUrl(url);
		}
		else
		{
			webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
		}

		// A null title sets the bar to GONE, so the WebView also takes its space.
		if (title == null)
		{
			titleBar.setVisibility(View.GONE);
		}
		else
		{
			titleBar.setTitle(title);
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
