/*
 * Shows a web page or an html string, passed in the launching intent, inside a WKWebView. onCreate
 * reads the extras, parses urlString into url, attaches ProgressChromeClient and UrlWebViewClient,
 * and hands the url and content to the view, which loads them at its first layout. The two clients
 * read the white list, external-link flag, url and loading dialog back through the getters. A
 * configuration change attaches a LayoutSizeListener to report the new view size.
 */
package com.norteren.android.api.webview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norteren.android.api.LayoutIds;
import com.norteren.android.api.ViewIds;
import com.norteren.android.api.http.HttpHelper;
import com.norteren.android.api.core.listener.ActivityResultListener;

import org.apache.commons.lang3.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * This activity is used for displaying properly:
 * <li> URL
 * <li> HTML pages
 *
 */
public class WKWebViewActivity extends Activity implements OnCancelListener {
    private Dialog loadingDialog;

    /**
     * Null when the intent carries no urlString; UrlWebViewClient then skips its host check.
     */
    private URL url;
    private String urlString;
    private ArrayList prefixWhiteList;// The prefixWhiteList ArrayList is useful only if "openExternalLink" is true.
    // This ArrayList contains all the prefix of the Link to open in the application and not in an external browser.
    private boolean openExternalLink;// Define if external links must be open in an external browser.
    private String content;

    WKWebView webView;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.webViewLayout);

        final Intent intent = getIntent();
        urlString = intent.getStringExtra("urlString");
        openExternalLink = intent.getBooleanExtra("openExternalLink", false);
        content = intent.getStringExtra("content");
        prefixWhiteList = intent.getStringArrayListExtra("prefixWhiteList");
        // A urlString that is not a valid URL stops the activity with an unchecked exception.
        if (urlString != null) {
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        webView = (WKWebView) findViewById(ViewIds.webView);
        // The dialog is built once, cancelable and with this activity as its cancel listener, then
        // hidden at once; ProgressChromeClient shows it again while pages load.
        loadingDialog = ProgressDialog.show(this, null,
                "Chargement...", true, true, this);
        loadingDialog.dismiss();
        if(webView != null){
            webView.setWebChromeClient(new ProgressChromeClient(this));
            webView.setWebViewClient(new UrlWebViewClient(this));
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // Only when links are kept to the page's host and the white list (openExternalLink with a
            // url) does the bridge, like file access, stay with the app's own pages.
            final boolean ownPagesOnly = openExternalLink && url != null;
            if (ownPagesOnly) {
                webView.addJavascriptInterface(new JavaScriptBridge(this), "JavaScriptInterface");
            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            String userAgent = HttpHelper.getUserAgent();
            // StringUtils.join here concatenates without a separator, so a view id of 12 gives the
            // base agent followed by "###12###".
            settings.setUserAgentString(StringUtils.join(new String[]{userAgent, "###", String
                    .valueOf(webView.getId()), "###"}));
            settings.setPluginsEnabled(true);
            settings.setSupportMultipleWindows(true);

            // DOM storage and the app cache are off and the cache mode skips the cache, so each
            // load is fetched from the network.
            settings.setDomStorageEnabled(false);
            settings.setAppCacheEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            settings.setAllowFileAccess(ownPagesOnly);
            // Nothing loads yet: the view loads this url, or the content when the url is null, at
            // its first layout.
            this.webView.setPendingContent(this.urlString, this.content);
        }
        ActivityResultListener.register(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the web history first and leaves the activity only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static boolean isDebugMode() {
        return false;
    }

    public final ArrayList getPrefixWhiteList() {
        return this.prefixWhiteList;
    }

    public final URL getUrl() {
        return this.url;
    }

    public final Dialog getLoadingDialog() {
        return this.loadingDialog;
    }

    @Override
    protected void onResume() {
        // With both arguments null, loadContent does nothing.
        webView.loadContent(null, null);
        super.onResume();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling only hides the dialog; the page keeps loading.
        loadingDialog.dismiss();

    }


    /**
     * If this returns TRUE .
     * External links happening from this webView must be open in an external browser.
     *
     * @return the returning Value
     */
    public final boolean isOpenExternalLink() {
        return this.openExternalLink;
    }

    /**
     * Called by UrlWebViewClient after each finished page.
     */
    public final void clearWebViewCache(){
        webView.clearCache(true);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewTreeObserver observer = webView.getViewTreeObserver();
        // The listener removes itself after one callback, so each change adds exactly one
        // listener.
        observer.addOnGlobalLayoutListener(new LayoutSizeListener(this)); // callback invoke when every component finished resizing

    }


}
