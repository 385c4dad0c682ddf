/*
 * Dialog that shows a url in its own web view, placed below a given top offset and a little wider
 * than the screen. onCreate sets the layout and window geometry. onStart creates the progress
 * dialog, attaches ProgressChromeClient and UrlWebViewClient, which read the progress dialog and
 * url back through the getters, and then starts the load.
 */
package com.norteren.android.api.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norteren.android.api.LayoutIds;
import com.norteren.android.api.ViewIds;
import com.norteren.android.api.http.HttpHelper;

import org.apache.commons.lang3.StringUtils;

import java.net.URL;

public final class WebDialog extends Dialog {
    private ProgressDialog progressDialog;
    private URL url;
    private String title;
    private WebView webView;
    /**
     * Overhang past each side edge and gap above the bottom edge, in pixels; the constructor
     * always sets it to 15.
     */
    private int margin;
    private int topOffset;

    public WebDialog(Context context, String title, URL url, int topOffset) {
        super(context);
        this.title = title;
        this.url = url;
        this.margin = 15;
        this.topOffset = topOffset;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialogLayout);
        setTitle(title);
        setCancelable(true);
        webView = (WebView) findViewById(ViewIds.dialogWebView);

        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Shifting left by margin and widening by twice margin makes the window overhang both side
        // edges by margin: on a 480 px display it is 510 px wide and starts at x = -15.
        attrs.x = -margin;
        attrs.y = topOffset;
        attrs.width = display.getWidth()+2*margin;
        // Reaches from topOffset down to margin above the bottom: an 800 px tall display with
        // topOffset 100 gives a height of 685.
        attrs.height = display.getHeight()-topOffset-margin;
        attrs.gravity = Gravity.TOP | Gravity.LEFT;
        attrs.dimAmount = 0.0f;

        // FLAG_LAYOUT_NO_LIMITS lets the window pass the screen edges, which the negative x and
        // extra width depend on.
        attrs.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                |WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        attrs.dimAmount = 0.7f;

        getWindow().setAttributes(attrs);

    }

    @Override
    protected final void onStart() {
        super.onStart();
        // A new progress dialog is made on every start, before the load, because
        // ProgressChromeClient shows it on the first progress event.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Chargement...");
        if (webView != null) {
            webView.setWebChromeClient(new ProgressChromeClient(this));
            webView.setWebViewClient(new UrlWebViewClient(this));
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setFocusableInTouchMode(false);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            PackageManager manager = getContext().getPackageManager();
            String version = "";
            try {
                PackageInfo info = manager.getPackageInfo(getContext()
                        .getPackageName(), 0);
                version = info.versionName;
            } catch (NameNotFoundException e) {
                throw new IllegalStateException(
                        "error while getting app version");
            }
            String ua = HttpHelper.getUserAgent();
            // Unlike the activity, this places the web view's class name between the markers
            // instead of its id.
            settings.setUserAgentString(StringUtils.join(new String[]{ua, "###", webView
                    .getClass().getName(), "###"}));
            // url must be non-null here; the same url also serves as the original host in
            // UrlWebViewClient.
            webView.loadUrl(url.toString());
        }

    }


    public final ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public final URL getUrl() {
        return url;
    }
}
