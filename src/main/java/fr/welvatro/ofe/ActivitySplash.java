/*
 * Splash screen that moves on only when three flags are all set: pageReady for the page step,
 * timedOut for the minimum time, and adFinished, which is set when the remote data download ends
 * in success or failure. Delayed messages handled by SplashHandler drive the timed steps, and
 * launchMain forces all flags at once. On a plain launch an ad is fetched into a web view that has
 * a close button. A launch with a notification URL or search id skips the ad, so its page step is
 * ready from the start. The exit goes to the notification's page if there is one, otherwise to the
 * main screen.
 */
package fr.welvatro.ofe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.appinfo.AppVersion;

import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.data.DownloadListener;
import fr.welvatro.ofe.data.RemoteDataDownloader;
import fr.welvatro.ofe.reporting.ReportingTracker;
import fr.welvatro.ofe.webview.NotifWebActivity;
import com.loopj.android.http.AsyncHttpClient;

public class ActivitySplash extends Activity implements DownloadListener
{
	/**
	 * Message codes 1, 2 and 3 are sent by this class, and all three are removed in onDestroy.
	 */
	final Handler handler = new SplashHandler(this);
	String notificationUrl;
	private String searchId;
	private RemoteDataDownloader loadTask;
	View adPanel;
	boolean adFinished = false;
	boolean pageReady = false;
	boolean timedOut = false;
	boolean destroyed = false;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
    ApiClient.getInstance().setContext( this );
		
		ReportingTracker.track( "chargement" );
    setContentView(R.layout.activity_splash);

		notificationUrl = getIntent().getStringExtra( "url" );
		searchId = getIntent().getStringExtra( "ofe_id" );

		adPanel = findViewById( R.id.ad_panel );

		ImageView imageView = (ImageView) findViewById( R.id.image );
		imageView.setImageResource( R.drawable.splash_img );

		TextView versionTextView = (TextView) findViewById( R.id.version );
    versionTextView.setText( AppVersion.getVersionName( getApplicationContext() ) );

    // Start the splash timers
    handler.sendEmptyMessageDelayed( 1, 1000L );
    handler.sendEmptyMessageDelayed( 3, 20000L );

    // Only a launch with neither extra shows the ad; for the other launches, pageReady is true
    // from the start.
    if( searchId == null && notificationUrl == null )
    {
      final WebView webView = (WebView) findViewById( R.id.webview );
      webView.getSettings().setJavaScriptEnabled( true );
      webView.setWebViewClient( new SplashWebViewClient( this ) );
      AsyncHttpClient adClient = new AsyncHttpClient();
      adClient.get( "http://ads.example/cam/eventsprod/xwrinp/events/m/splashandroid", new SplashAdListener( this, webView ));
      findViewById( R.id.close_button ).setOnClickListener( new SplashClickListener( this ) );
    }
    else
      pageReady = true;

    loadTask = new RemoteDataDownloader( this, this );
    loadTask.execute();
	}

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Removes all three message codes and cancels the download so no step fires later; destroyed
    // also blocks openMain for any callback that still arrives.
    if( handler != null )
    {
      handler.removeMessages( 2 );
      handler.removeMessages( 1 );
      handler.removeMessages( 3 );
      loadTask.cancel( true );
    }
    destroyed = true;
  }

	@Override
  public final void onDownloadSucceeded()
  {
	  adFinished = true;
	  openMain();
  }

	@Override
  public final void onDownloadFailed()
  {
	  // A failed download takes the same path as a success: the flag records only that the
	  // download has ended.
	  adFinished = true;
	  openMain();
  }

	/** The minimum splash time has elapsed */
	void showWebAd()
	{
	  timedOut = true;
	}

	/** The ad step is over: the splash image behind shows */
	void showDefaultImage()
	{
	  adPanel.setVisibility( View.GONE );
	  pageReady = true;
	}

	/** The ad stays on screen for 5 s */
	void onAdShown()
	{
	  scheduleConnectionStart();
	}

	/** The time cap: leaves without waiting for the pending steps */
	void launchMain()
	{
	  // Setting all three flags makes openMain's test pass unless the activity was destroyed.
	  pageReady = timedOut = adFinished = true;
	  openMain();
	}

	void scheduleConnectionStart()
	{
	  handler.sendEmptyMessageDelayed( 2, 5000L );
	}

	/**
	 * Leaves the splash once every pending step is done, unless the activity
	 * was destroyed.
	 */
	void openMain()
	{
	  // Every step calls this after setting its flag, and only the last one to arrive passes;
	  // finish then closes the splash, so back does not return to it.
	  if( pageReady && timedOut && adFinished && !destroyed )
	  {
	    if( notificationUrl != null )
	      NotifWebActivity.launchNotifWeb( this, "", notificationUrl );
	    else
	      startMain();
	    finish();
	  }
	}

	final void startMain()
	{
	  // A search id from the launch intent turns on auto-connect in the main screen.
	  ActivityOuestFranceEmploi.start(this, searchId != null);
	}
}
